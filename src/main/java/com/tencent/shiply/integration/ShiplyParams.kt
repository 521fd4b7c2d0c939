package com.tencent.shiply.integration

import com.tencent.raft.standard.log.IRLog

/**
 * SHIPLY 参数
 */
class ShiplyParams private constructor(builder: Builder) {

    /**
     * 是否存在 [64bit] CPU 环境
     */
    val is64BitCpu: Boolean? = builder.is64BitCpu

    /**
     * 应用 APP ID
     */
    val appId: String? = builder.appId

    /**
     * 应用 APP KEY
     */
    val appKey: String? = builder.appKey

    /**
     * 设备ID
     */
    val deviceId: String? = builder.deviceId

    /**
     * 用户ID
     */
    val userId: String? = builder.userId

    /**
     * 自定义属性
     */
    val customProperties: Map<String, String> = builder.customProperties.toMap()

    /**
     * 设备型号
     */
    val devModel: String? = builder.devModel

    /**
     * 设备制造商
     */
    val devManufacturer: String? = builder.devManufacturer

    /**
     * 宿主应用程序版本
     */
    val hostAppVersion: String? = builder.hostAppVersion

    /**
     * 安卓系统版本
     */
    val androidSystemVersion: String? = builder.androidSystemVersion

    /**
     * 是否是debug包
     */
    val isDebugPackage: Boolean? = builder.isDebugPackage

    /**
     * 自定义服务地址
     */
    val customServerUrl: String? = builder.customServerUrl

    /**
     * 应用渠道号
     */
    val appChannel: String? = builder.appChannel

    /**
     * 是否内部初始化MMKV
     */
    val internalInitMMKV: Boolean = builder.internalInitMMKV

    /**
     * [IRLog] 日志实现
     */
    val logImpl: IRLog? = builder.logImpl

    /**
     * 环境标识
     * 1为测试环境，空为正式环境
     *
     * @see com.tencent.shiply.integration.ShiplyIntegrationHelper.ENV_ONLINE
     * @see com.tencent.shiply.integration.ShiplyIntegrationHelper.ENV_TEST
     */
    val envId: String? = builder.envId


    /**
     * Setters return the builder itself through apply, so calls chain; every field is also a
     * public var and can be assigned directly.
     */
    class Builder {

        /**
         * Null remains when the setter is never called, so null, true and false are three distinct
         * states in the built params.
         */
        var is64BitCpu: Boolean? = null
        /**
         * Strings start empty, so these properties on the built params are never null even though
         * they are typed nullable.
         */
        var appId: String = ""
        var appKey: String = ""
        var deviceId: String = ""
        var userId: String = ""
        /**
         * putAll merges, so repeated calls add keys, and a later value replaces an earlier one for
         * the same key.
         */
        var customProperties = mutableMapOf<String, String>()
        var devModel: String = ""
        var devManufacturer: String = ""
        var hostAppVersion: String = ""
        var androidSystemVersion: String = ""
        var isDebugPackage: Boolean? = null
        /**
         * Unlike the other strings these default to null, and their setters accept null.
         */
        var customServerUrl: String? = null
        var appChannel: String? = null
        /**
         * Defaults to true, so ShiplyIntegrationHelper.initialize calls MMKV.initialize unless
         * this is set to false.
         */
        var internalInitMMKV: Boolean = true
        var logImpl: IRLog? = null
        var envId: String? = null

        /**
         * 设置是否存在 [64bit] CPU 环境
         *
         * @param is64BitCpu 是否存在 [64bit] CPU 环境
         */
        fun is64BitCpu(is64BitCpu: Boolean?) = apply { this.is64BitCpu = is64BitCpu }

        /**
         * 设置应用 APP ID [必填]
         *
         * @param appId 应用 APP ID
         */
        fun appId(appId: String) = apply { this.appId = appId }

        /**
         * 设置应用 APP KEY [必填]
         *
         * @param appKey 应用 APP KEY
         */
        fun appKey(appKey: String) = apply { this.appKey = appKey }

        /**
         * 设置设备ID [选填]
         *
         * @param deviceId 设备ID
         */
        fun deviceId(deviceId: String) = apply { this.deviceId = deviceId }

        /**
         * 设置用户ID [选填]
         *
         * @param userId 用户ID
         */
        fun userId(userId: String) = apply { this.userId = userId }

        /**
         * 设置自定义属性 [选填]
         *
         * @param properties 属性的键值对
         */
        fun customProperties(properties: Map<String, String>) = apply { this.customProperties.putAll(properties) }

        /**
         * 设置设备型号 [选填]
         *
         * @param model 设备型号
         */
        fun devModel(model: String) = apply { this.devModel = model }

        /**
         * 设置设备制造商 [选填]
         *
         * @param manufacturer 制造商
         */
        fun devManufacturer(manufacturer: String) = apply { this.devManufacturer = manufacturer }

        /**
         * 设置宿主应用程序版本 [选填]
         *
         * @param version 宿主应用程序版本
         */
        fun hostAppVersion(version: String) = apply { this.hostAppVersion = version }

        /**
         * 设置安卓系统版本 [选填]
         *
         * @param version 安卓系统版本
         */
        fun androidSystemVersion(version: String) = apply { this.androidSystemVersion = version }

        /**
         * 设置是否是debug包 [选填]
         *
         * @param debug 是否是debug包
         */
        fun isDebugPackage(debug: Boolean) = apply { this.isDebugPackage = debug }

        /**
         * 设置自定义服务地址 [选填]
         *
         * @param url 自定义服务地址
         */
        fun customServerUrl(url: String?) = apply { this.customServerUrl = url }

        /**
         * 设置应用渠道号 [选填]
         *
         * @param channel 应用渠道号
         */
        fun appChannel(channel: String?) = apply { this.appChannel = channel }

        /**
         * 设置是否内部初始化MMKV [选填]
         * 默认true，表示内部会进行 MMKV 初始化
         * 某些环境需要您自己进行 MMKV 初始化，此时可以设置为 false
         *
         * @param init 是否内部初始化MMKV
         */
        fun internalInitMMKV(init: Boolean) = apply { this.internalInitMMKV = init }

        /**
         * 使用实现了 [IRLog] 接口的实例来重载日志处理行为 [选填]
         *
         * @param logger 实现了 [IRLog] 接口的日志实例
         */
        fun logImpl(logger: IRLog) = apply { this.logImpl = logger }

        /**
         * 设置环境标识 [选填]
         * 测试环境设置为 [ENV_TEST]
         * 生产环境设置为 [ENV_ONLINE]
         */
        fun envId(envId: String?) = apply { this.envId = envId }

        /**
         * Each call makes a new ShiplyParams; customProperties is copied with toMap, so later
         * builder changes do not reach params already built.
         */
        fun build(): ShiplyParams {
            return ShiplyParams(this)
        }
    }
}
