/*
 * Builds a single RFix instance lazily. initRFix stores the application-like object and an
 * optional listener. The first get() runs initRFixInner, which sends RFix logging to the
 * configured logger, builds parameters from ShiplyIntegrationHelper.params and calls
 * RFixInitializer.initialize. Because both rfix and rFixInitParams are lazy, initRFix must run
 * before the first get(), and later calls to initRFix do not change an instance that is already
 * built.
 */
package com.tencent.shiply.integration.module

import com.tencent.rdelivery.dependencyimpl.SystemLog
import com.tencent.rfix.entry.RFixApplicationLike
import com.tencent.rfix.lib.RFix
import com.tencent.rfix.lib.RFixInitializer
import com.tencent.rfix.lib.RFixListener
import com.tencent.rfix.lib.RFixParams
import com.tencent.rfix.loader.log.RFixLog
import com.tencent.shiply.integration.ShiplyIntegrationHelper

/**
 * RFix 相关的初始化、配置方法
 */
internal object RFixModule {

    private var rFixAppLike: RFixApplicationLike? = null
    private var rFixListener: RFixListener? = null

    /**
     * 必须在首次获取 RFix 实例之前设置此参数
     */
    fun initRFix(applicationLike: RFixApplicationLike, listener: RFixListener? = null) {
        rFixAppLike = applicationLike
        rFixListener = listener
    }

    /**
     * Resolved once, on first access from initRFixInner; the !! throws if initRFix was never
     * called before get().
     */
    private val rFixInitParams: Triple<RFixApplicationLike, RFixParams, RFixListener> by lazy {
        Triple(
            rFixAppLike!!, createRFixParams(), rFixListener ?: object : RFixListener {
                override fun onRequestTinkerInstall(
                    fixVersion: String, patchPath: String, patchName: String?
                ) {
                    SystemLog().e("shiply", "onRequestTinkerInstall: $fixVersion, $patchPath")
                }

                override fun onInstallResult(
                    result: Boolean,
                    fixVersion: String,
                    patchPath: String,
                    patchName: String?
                ) {
                    SystemLog().e("shiply", "onInstallResult: $result, $fixVersion, $patchPath")
                }

            }
        )
    }

    private val rfix by lazy { initRFixInner() }

    fun get(): RFix = rfix

    private fun createRFixParams(): RFixParams {
        val params = RFixParams(
            ShiplyIntegrationHelper.params.appId,
            ShiplyIntegrationHelper.params.appKey
        )

        params.setDeviceId(ShiplyIntegrationHelper.params.deviceId)
        params.setUserId(ShiplyIntegrationHelper.params.userId)
        // Turns off RFix's own MMKV initialization.
        params.setInitMMKVInternal(false)
        // Optional values that are null become empty strings here; devManufacturer is passed
        // through as it is.
        params.setAppVersion(ShiplyIntegrationHelper.params.hostAppVersion ?: "")
        params.setDeviceModel(ShiplyIntegrationHelper.params.devModel ?: "")
        params.setDeviceManufacturer(ShiplyIntegrationHelper.params.devManufacturer)
        params.setAppChannel(ShiplyIntegrationHelper.params.appChannel ?: "")
        // The custom server URL and each custom property are set only when the host supplied them.
        ShiplyIntegrationHelper.params.customServerUrl?.let {
            params.setCustomServerUrl(it)
        }
        ShiplyIntegrationHelper.params.customProperties.forEach {
            params.setCustomProperty(it.key, it.value)
        }
        return params
    }

    private fun initRFixInner(): RFix {
        // The log adapter is installed before initialize so that messages logged during
        // initialization already reach params.logImpl, or SystemLog when that is null.
        RFixLog.setLogImpl(
            RFixLoggerAdapter(
                ShiplyIntegrationHelper.params.logImpl ?: SystemLog()
            )
        )

        val (applicationLike, params, listener) = rFixInitParams
        RFixInitializer.initialize(
            applicationLike,
            params,
            listener,
        )
        return RFix.getInstance()
    }
}
