/*
 * Stores the Application and ShiplyParams in one process-wide object and hands out delivery,
 * resource-hub, upgrade and hot-fix instances by delegating to their module objects. initialize
 * must run before context or params are read, because reading either lateinit property before
 * assignment throws. The upgrade and hot-fix setup calls only forward their arguments to their
 * modules.
 */
package com.tencent.shiply.integration

import android.app.Application
import com.tencent.mmkv.MMKV
import com.tencent.rdelivery.RDelivery
import com.tencent.rdelivery.reshub.api.IResHub
import com.tencent.rfix.entry.RFixApplicationLike
import com.tencent.rfix.lib.RFix
import com.tencent.rfix.lib.RFixListener
import com.tencent.shiply.integration.module.RDeliveryModule
import com.tencent.shiply.integration.module.RFixModule
import com.tencent.shiply.integration.module.ReshubModule
import com.tencent.shiply.integration.module.UpgradeModule
import com.tencent.upgrade.core.UpgradeManager

/**
 * 融合能力集成辅助工具
 */
object ShiplyIntegrationHelper {

    /** 测试环境 */
    const val ENV_TEST = "1"

    /** 生产环境 */
    const val ENV_ONLINE = ""

    /** [Application] */
    lateinit var context: Application
        /**
         * Private setter, so only initialize can assign it.
         */
        private set

    /** [ShiplyParams] */
    lateinit var params: ShiplyParams
        private set

    /** 初始化 */
    fun initialize(context: Application, params: ShiplyParams) {
        // A second initialize call replaces both stored values.
        ShiplyIntegrationHelper.context = context
        ShiplyIntegrationHelper.params = params
        // The builder defaults this flag to true; with false, MMKV is left for the caller to
        // initialize.
        if (params.internalInitMMKV) {
            MMKV.initialize(context)
        }
    }

    /**
     * 获取 [RDelivery] 实例
     */
    fun getRdeliveryInstance(): RDelivery = RDeliveryModule.get()

    /**
     * 获取 [IResHub] 实例
     */
    fun getReshubInstance(): IResHub = ReshubModule.get()


    /**
     * 升级Diff使用类型
     */
    enum class UpgradeDiffType {
        /** 无Diff */
        NONE,

        /** Origin Package */
        OriginPackage,

        /** Origin Package Without Channel */
        OriginPackageWithoutChannel
    }

    /** 初始化升级 */
    fun initUpgrade(diffType: UpgradeDiffType) {
        UpgradeModule.initUpgrade(diffType)
    }

    fun getUpgradeInstance(): UpgradeManager = UpgradeModule.get()


    /**
     * The listener defaults to null and is passed on unchanged.
     */
    fun initRFix(applicationLike: RFixApplicationLike, listener: RFixListener? = null) {
        RFixModule.initRFix(applicationLike, listener)
    }

    fun getRFixInstance(): RFix = RFixModule.get()
}
