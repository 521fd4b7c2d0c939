/*
 * Declares priority constants and two fixed processor lists: a full pipeline that fetches and
 * parses config, downloads, decrypts, checks and unzips files, then updates config, and a short
 * one that only fetches the config and returns it.
 */
package com.tencent.rdelivery.reshub.processor

/**
 * Description:处理器执行链
 *
 */
// 默认优先级（可以在注册处理器的时候进进行设置，值越小优先级越高）
internal const val PRIORITY_100 = 100
internal const val PRIORITY_200 = 200
internal const val PRIORITY_300 = 300
internal const val PRIORITY_350 = 350
internal const val PRIORITY_400 = 400
internal const val PRIORITY_500 = 500
internal const val PRIORITY_530 = 530
internal const val PRIORITY_550 = 550
internal const val PRIORITY_600 = 600
internal const val PRIORITY_700 = 700
internal const val PRIORITY_800 = 800
internal const val PRIORITY_900 = 900
internal const val PRIORITY_1000 = 1000

/**
 * Returns the same list on every call, so all callers share these processor instances, each
 * created once.
 */
internal fun getFullProcessorChain(): List<AbsProcessor> {
    return fullProcessorChain
}

internal fun getReturnConfigChain(): List<AbsProcessor> {
    return returnConfigChain
}

/**
 * ProcessorChain.start sorts its list before running, so the order written here does not by itself
 * set the run order.
 */
private val fullProcessorChain: List<AbsProcessor> = listOf(
    // 获取配置
    FetchConfigProcessor(),
    // 配置解析
    ConfigAnalyzeProcessor(),
    // 复制相同的资源文件
    CopyDuplicateFileProcessor(),
    // 大资源的patch包
    BigResPatchProcessor(),
    // compose资源中的文件下载处理器
    CompOrigFileDownloadProcessor(),
    // compose资源中的文件解压处理器
    CompOrigFileUnzipProcessor(),
    // 下载器
    DownloadProcessor(),
    // 解密
    DecryptProcessor(),
    // 文件校验和处理
    FileCheckProcessor(),
    // 文件解压处理器
    UnzipProcessor(),
    // 更新配置
    UpdateConfigProcessor(),
)

private val returnConfigChain: List<AbsProcessor> = listOf(
    // 获取配置
    FetchConfigProcessor(),
    // 直接返回配置
    ReturnFetchedConfigProcessor(),
)
