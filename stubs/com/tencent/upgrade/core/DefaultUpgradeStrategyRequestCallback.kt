// Stand-in for Tencent Upgrade's DefaultUpgradeStrategyRequestCallback (no registry serves it):
// logs the answer to a check to android.util.Log.
package com.tencent.upgrade.core

import android.util.Log

open class DefaultUpgradeStrategyRequestCallback : UpgradeStrategyRequestCallback {

    override fun onReceivedNoStrategy() {
        Log.i(TAG, "no new version")
    }

    override fun onFail(errorCode: Int, errorMsg: String?) {
        Log.w(TAG, "check failed: $errorCode $errorMsg")
    }

    private companion object {
        const val TAG = "UpgradeCallback"
    }
}
