// Stand-in for Tencent RDelivery's SystemLog (no registry serves it): the default AbsLog, which
// writes to android.util.Log.
package com.tencent.rdelivery.dependencyimpl

import android.util.Log
import com.tencent.rdelivery.dependency.AbsLog

open class SystemLog : AbsLog() {

    override fun log(tag: String, level: Level, msg: String?) {
        log(tag, level, msg, null)
    }

    override fun log(tag: String, level: Level, msg: String?, throwable: Throwable?) {
        val text = msg ?: ""
        when (level) {
            Level.VERBOSE -> Log.v(tag, text, throwable)
            Level.DEBUG -> Log.d(tag, text, throwable)
            Level.INFO -> Log.i(tag, text, throwable)
            Level.WARN -> Log.w(tag, text, throwable)
            Level.ERROR -> Log.e(tag, text, throwable)
        }
    }
}
