// Stand-in for Tencent ResHub's LogDebug (no registry serves it): writes to android.util.Log.
package com.tencent.rdelivery.reshub

import android.util.Log

object LogDebug {
    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
