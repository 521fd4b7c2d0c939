/*
 * Ends a request with whatever config was already fetched. With no config it reports error code
 * 1004 through progress. Otherwise it reports progress and sets the local field to an empty
 * string. Both paths notify the global loading task and end the chain.
 */
package com.tencent.rdelivery.reshub.processor

import com.tencent.rdelivery.reshub.ResConfig
import com.tencent.rdelivery.reshub.core.GlobalLoadingTask
import com.tencent.rdelivery.reshub.core.ResLoadRequest
import com.tencent.rdelivery.reshub.report.ErrorInfo

/**
 * Description:返回已拉取到的配置信息
 *
 */
internal class ReturnFetchedConfigProcessor : AbsProcessor() {

    /**
     * 默认优先级
     */
    override fun getPriority(): Int {
        // Priority 200 sets where this processor falls when the chain is sorted; the setup file
        // notes that lower values run first.
        return PRIORITY_200
    }

    override fun proceed(req: ResLoadRequest, chain: ProcessorChain) {
        val config = req.resConfig
        if (config == null) {
            reportConfigMissing(req)
            finish(req, null, chain)
        } else {
            // 已有配置，进行回调
            onProgress(1, req, error = null)
            // 填充一个默认值
            config.local = ""
            finish(req, config, chain)
        }
    }

    private fun reportConfigMissing(req: ResLoadRequest) {
        // 配置信息为空
        val error = ErrorInfo().run {
            errorCode = 1004
            this
        }
        onProgress(1, req, error)
    }

    private fun finish(req: ResLoadRequest, config: ResConfig?, chain: ProcessorChain) {
        // Calling end instead of next stops the pipeline here and clears the processor list.
        GlobalLoadingTask.instance.notifyLoaded(req, config)
        // 管道结束
        chain.end()
    }
}
