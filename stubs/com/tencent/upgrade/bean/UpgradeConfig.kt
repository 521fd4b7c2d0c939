// Stand-in for Tencent Upgrade's UpgradeConfig (no registry serves it): the values UpgradeManager
// is initialized with, set through Builder and kept as given.
package com.tencent.upgrade.bean

import com.tencent.shiply.processor.BasePkgFile
import com.tencent.shiply.processor.DiffPkgHandler
import com.tencent.upgrade.callback.Logger

class UpgradeConfig private constructor(builder: Builder) {
    val appId: String? = builder.appId
    val appKey: String? = builder.appKey
    val customServerUrl: String? = builder.customServerUrl
    val systemVersion: String? = builder.systemVersion
    val customParams: Map<String, String> = builder.customParams.toMap()
    val internalInitMMKVForRDelivery: Boolean = builder.internalInitMMKVForRDelivery
    val isDebugPackage: Boolean = builder.isDebugPackage
    val userId: String? = builder.userId
    val appChannel: String? = builder.appChannel
    val devModel: String? = builder.devModel
    val devManufacturer: String? = builder.devManufacturer
    val printInternalLog: Boolean = builder.printInternalLog
    val customLogger: Logger? = builder.customLogger
    val diffPkgHandler: DiffPkgHandler? = builder.diffPkgHandler
    val basePkgFileForDiffUpgrade: BasePkgFile? = builder.basePkgFileForDiffUpgrade

    class Builder {
        internal var appId: String? = null
        internal var appKey: String? = null
        internal var customServerUrl: String? = null
        internal var systemVersion: String? = null
        internal var customParams: Map<String, String> = emptyMap()
        internal var internalInitMMKVForRDelivery = true
        internal var isDebugPackage = false
        internal var userId: String? = null
        internal var appChannel: String? = null
        internal var devModel: String? = null
        internal var devManufacturer: String? = null
        internal var printInternalLog = false
        internal var customLogger: Logger? = null
        internal var diffPkgHandler: DiffPkgHandler? = null
        internal var basePkgFileForDiffUpgrade: BasePkgFile? = null

        fun appId(appId: String?) = apply { this.appId = appId }
        fun appKey(appKey: String?) = apply { this.appKey = appKey }
        fun customServerUrl(url: String?) = apply { this.customServerUrl = url }
        fun systemVersion(version: String?) = apply { this.systemVersion = version }
        fun customParams(params: Map<String, String>) = apply { this.customParams = params }
        fun internalInitMMKVForRDelivery(init: Boolean) = apply { this.internalInitMMKVForRDelivery = init }
        fun isDebugPackage(debug: Boolean) = apply { this.isDebugPackage = debug }
        fun userId(userId: String?) = apply { this.userId = userId }
        fun appChannel(channel: String?) = apply { this.appChannel = channel }
        fun devModel(model: String?) = apply { this.devModel = model }
        fun devManufacturer(manufacturer: String?) = apply { this.devManufacturer = manufacturer }
        fun printInternalLog(print: Boolean) = apply { this.printInternalLog = print }
        fun customLogger(logger: Logger?) = apply { this.customLogger = logger }
        fun diffPkgHandler(handler: DiffPkgHandler?) = apply { this.diffPkgHandler = handler }
        fun basePkgFileForDiffUpgrade(file: BasePkgFile?) = apply { this.basePkgFileForDiffUpgrade = file }

        fun build(): UpgradeConfig = UpgradeConfig(this)
    }
}
