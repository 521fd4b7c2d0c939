/*
 * Lets RFix loader code, which logs through IRFixLog, write to an IRLog supplied by the caller;
 * the one IRLog passed to the constructor receives every call, with each method mapping to the
 * IRLog method of the same letter.
 */
package com.tencent.shiply.integration.module

import com.tencent.raft.standard.log.IRLog
import com.tencent.rfix.loader.log.IRFixLog

/**
 * Passes every level and overload straight to IRLog, unchanged, including null messages and
 * throwables.
 */
class RFixLoggerAdapter(private val irLog: IRLog) : IRFixLog {

    override fun v(tag: String, msg: String?) {
        irLog.v(tag, msg)
    }

    /**
     * The throwable overloads call IRLog's three-argument form, not the two-argument one, so the
     * throwable is kept.
     */
    override fun v(tag: String, msg: String?, throwable: Throwable?) {
        irLog.v(tag, msg, throwable)
    }

    override fun d(tag: String, msg: String?) {
        irLog.d(tag, msg)
    }

    override fun d(tag: String, msg: String?, throwable: Throwable?) {
        irLog.d(tag, msg, throwable)
    }

    override fun i(tag: String, msg: String?) {
        irLog.i(tag, msg)
    }

    override fun i(tag: String, msg: String?, throwable: Throwable?) {
        irLog.i(tag, msg, throwable)
    }

    override fun w(tag: String, msg: String?) {
        irLog.w(tag, msg)
    }

    override fun w(tag: String, msg: String?, throwable: Throwable?) {
        irLog.w(tag, msg, throwable)
    }

    override fun e(tag: String, msg: String?) {
        irLog.e(tag, msg)
    }

    override fun e(tag: String, msg: String?, throwable: Throwable?) {
        irLog.e(tag, msg, throwable)
    }
}
