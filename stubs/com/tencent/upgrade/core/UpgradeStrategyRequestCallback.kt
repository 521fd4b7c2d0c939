// Stand-in for Tencent Upgrade's strategy-request callback (no registry serves it): the answer to
// UpgradeManager.checkUpgrade. No upgrade server answers here, so no strategy is ever received.
package com.tencent.upgrade.core

interface UpgradeStrategyRequestCallback {
    /** The check ran and no new version is offered. */
    fun onReceivedNoStrategy()

    /** The check could not run. */
    fun onFail(errorCode: Int, errorMsg: String?)
}
