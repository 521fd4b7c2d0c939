package com.tencent.shiply.integration.module

import com.tencent.rdelivery.dependencyimpl.SystemLog
import com.tencent.rdelivery.reshub.api.IResHub
import com.tencent.rdelivery.reshub.api.ResHubParams
import com.tencent.rdelivery.reshub.core.ResHubCenter
import com.tencent.shiply.integration.ShiplyIntegrationHelper

/**
 * ResHub 相关的初始化、配置方法
 */
internal object ReshubModule {

    /**
     * Built on the first get(), from the helper's context and params, so
     * ShiplyIntegrationHelper.initialize must come before it; later calls return the same one.
     */
    private val resHub: IResHub by lazy { initReshubInner() }

    fun get(): IResHub = resHub

    private fun initReshubInner(): IResHub {
        val params = ShiplyIntegrationHelper.params
        ResHubCenter.init(
            ShiplyIntegrationHelper.context,
            ResHubParams(
                appId = params.appId,
                appKey = params.appKey,
                userId = params.userId,
                hostAppVersion = params.hostAppVersion,
                customServerUrl = params.customServerUrl,
                // Without a logImpl in the params, logs go to the system log.
                logImpl = params.logImpl ?: SystemLog(),
            )
        )
        return ResHubCenter.getResHub()
    }
}
