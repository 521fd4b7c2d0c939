/*
 * Builds and initializes the UpgradeManager singleton lazily. The first get() runs
 * initUpgradeInner, which fills an UpgradeConfig from ShiplyIntegrationHelper.params, routes logs
 * through UpgradeLoggerAdapter and may attach diff-package support before calling init with the
 * helper's context. initUpgrade only records the diff type, so it must be called before the first
 * get() to take effect.
 */
package com.tencent.shiply.integration.module

import com.tencent.rdelivery.dependencyimpl.SystemLog
import com.tencent.shiply.integration.ShiplyIntegrationHelper
import com.tencent.shiply.processor.DiffPkgHandler
import com.tencent.shiply.processor.OriginBasePkgFile
import com.tencent.shiply.processor.ZipDataBasePkgFile
import com.tencent.upgrade.bean.UpgradeConfig
import com.tencent.upgrade.core.UpgradeManager

/**
 * Upgrade 相关的初始化、配置方法
 */
internal object UpgradeModule {

    private val upgrade: UpgradeManager by lazy { initUpgradeInner() }

    /**
     * Read only once, when the manager is built; NONE leaves diff upgrades unconfigured.
     */
    var diffType = ShiplyIntegrationHelper.UpgradeDiffType.NONE

    fun get(): UpgradeManager = upgrade

    private fun initUpgradeInner(): UpgradeManager {
        val config = UpgradeConfig.Builder().let {
            ShiplyIntegrationHelper.params.customServerUrl?.let { customServerUrl: String ->
                it.customServerUrl(customServerUrl)
            }
            // A null isDebugPackage counts as false and a null appChannel as an empty string;
            // printInternalLog is always on.
            it.appId(ShiplyIntegrationHelper.params.appId)
                .appKey(ShiplyIntegrationHelper.params.appKey)
                .systemVersion(ShiplyIntegrationHelper.params.androidSystemVersion)
                .customParams(ShiplyIntegrationHelper.params.customProperties)
                .internalInitMMKVForRDelivery(false)
                .isDebugPackage(ShiplyIntegrationHelper.params.isDebugPackage ?: false)
                .userId(ShiplyIntegrationHelper.params.userId)
                .appChannel(ShiplyIntegrationHelper.params.appChannel ?: "")
                .devModel(ShiplyIntegrationHelper.params.devModel)
                .devManufacturer(ShiplyIntegrationHelper.params.devManufacturer)
                .printInternalLog(true)
                .customLogger(
                    UpgradeLoggerAdapter(
                        ShiplyIntegrationHelper.params.logImpl ?: SystemLog()
                    )
                )
            // Any type other than NONE adds a DiffPkgHandler; OriginPackage selects
            // OriginBasePkgFile as the base package, and every other type selects
            // ZipDataBasePkgFile.
            if (diffType != ShiplyIntegrationHelper.UpgradeDiffType.NONE) {
                it.diffPkgHandler(DiffPkgHandler())
                if (diffType == ShiplyIntegrationHelper.UpgradeDiffType.OriginPackage) {
                    it.basePkgFileForDiffUpgrade(OriginBasePkgFile())
                } else {
                    it.basePkgFileForDiffUpgrade(ZipDataBasePkgFile())
                }
            }
            it.build()
        }
        // init is called on the shared singleton, and that same instance is returned, so every
        // get() caller uses one configured manager.
        UpgradeManager.getInstance().init(ShiplyIntegrationHelper.context, config)
        return UpgradeManager.getInstance()
    }

    fun initUpgrade(diffType: ShiplyIntegrationHelper.UpgradeDiffType) {
        UpgradeModule.diffType = diffType
    }
}
