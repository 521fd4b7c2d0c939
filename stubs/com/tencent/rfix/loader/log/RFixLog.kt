// Stand-in for Tencent RFix's RFixLog (no registry serves it): RFix's log, written to the logger
// set with setLogImpl, or to android.util.Log while none is set.
package com.tencent.rfix.loader.log

import android.util.Log

object RFixLog {

    @Volatile
    private var logImpl: IRFixLog? = null

    @JvmStatic
    fun setLogImpl(logger: IRFixLog?) {
        logImpl = logger
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        val logger = logImpl
        if (logger != null) {
            logger.i(tag, msg)
        } else {
            Log.i(tag, msg ?: "")
        }
    }
}
