// Stand-in for Tencent RDelivery's AbsLog (no registry serves it): an IRLog that routes every
// level to two abstract log methods, which subclasses (e.g. the app's CustomLogger) override.
package com.tencent.rdelivery.dependency

import com.tencent.raft.standard.log.IRLog

abstract class AbsLog : IRLog {

    enum class Level { VERBOSE, DEBUG, INFO, WARN, ERROR }

    abstract fun log(tag: String, level: Level, msg: String?)

    abstract fun log(tag: String, level: Level, msg: String?, throwable: Throwable?)

    override fun v(tag: String, msg: String?) = log(tag, Level.VERBOSE, msg)
    override fun v(tag: String, msg: String?, throwable: Throwable?) = log(tag, Level.VERBOSE, msg, throwable)
    override fun d(tag: String, msg: String?) = log(tag, Level.DEBUG, msg)
    override fun d(tag: String, msg: String?, throwable: Throwable?) = log(tag, Level.DEBUG, msg, throwable)
    override fun i(tag: String, msg: String?) = log(tag, Level.INFO, msg)
    override fun i(tag: String, msg: String?, throwable: Throwable?) = log(tag, Level.INFO, msg, throwable)
    override fun w(tag: String, msg: String?) = log(tag, Level.WARN, msg)
    override fun w(tag: String, msg: String?, throwable: Throwable?) = log(tag, Level.WARN, msg, throwable)
    override fun e(tag: String, msg: String?) = log(tag, Level.ERROR, msg)
    override fun e(tag: String, msg: String?, throwable: Throwable?) = log(tag, Level.ERROR, msg, throwable)
}
