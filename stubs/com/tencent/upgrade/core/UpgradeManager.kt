// Stand-in for Tencent Upgrade's UpgradeManager (no registry serves it): keeps its context and
// config; as no upgrade server answers, a check finds no new version, like a store offering none.
package com.tencent.upgrade.core

import android.content.Context
import com.tencent.upgrade.bean.UpgradeConfig

class UpgradeManager private constructor() {

    @Volatile
    var context: Context? = null
        private set

    @Volatile
    var config: UpgradeConfig? = null
        private set

    fun init(context: Context, config: UpgradeConfig) {
        this.context = context
        this.config = config
    }

    /**
     * Answers at once, on the calling thread: onFail(ERROR_NOT_INITIALIZED, ...) before init,
     * otherwise onReceivedNoStrategy().
     */
    fun checkUpgrade(
        isManual: Boolean,
        extraParams: Map<String, String>?,
        callback: UpgradeStrategyRequestCallback?,
    ) {
        val current = config
        if (current == null) {
            callback?.onFail(ERROR_NOT_INITIALIZED, "UpgradeManager.init was not called")
            return
        }
        if (current.printInternalLog) {
            current.customLogger?.i(TAG, "checkUpgrade(manual=$isManual, params=$extraParams): no new version")
        }
        callback?.onReceivedNoStrategy()
    }

    companion object {
        private const val TAG = "UpgradeManager"
        const val ERROR_NOT_INITIALIZED = -1

        private val INSTANCE = UpgradeManager()

        @JvmStatic
        fun getInstance(): UpgradeManager = INSTANCE
    }
}
