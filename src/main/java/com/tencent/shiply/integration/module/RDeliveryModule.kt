package com.tencent.shiply.integration.module

import com.tencent.rdelivery.RDelivery
import com.tencent.rdelivery.RDeliverySetting
import com.tencent.rdelivery.dependencyimpl.SystemLog
import com.tencent.shiply.integration.ShiplyIntegrationHelper

/**
 * RDelivery 相关的初始化、配置方法
 */
internal object RDeliveryModule {

    /**
     * Built on the first get(), from the helper's context and params, so
     * ShiplyIntegrationHelper.initialize must come before it; later calls return the same one.
     */
    private val rdelivery: RDelivery by lazy { initRDeliveryInner() }

    fun get(): RDelivery = rdelivery

    private fun initRDeliveryInner(): RDelivery {
        val params = ShiplyIntegrationHelper.params
        val setting = RDeliverySetting(
            appId = params.appId,
            appKey = params.appKey,
            userId = params.userId,
            hostAppVersion = params.hostAppVersion,
            customServerUrl = params.customServerUrl,
            // Without a logImpl in the params, logs go to the system log.
            logImpl = params.logImpl ?: SystemLog(),
        )
        return RDelivery.create(ShiplyIntegrationHelper.context, setting)
    }
}
