/*
 * Runs a request through processors one at a time: start adds the injected processors, sorts the
 * list, and calls next, which passes the request to the processor at the next index.
 */
package com.tencent.rdelivery.reshub.processor

import com.tencent.rdelivery.reshub.core.ResHubCenter
import com.tencent.rdelivery.reshub.core.ResLoadRequest
import com.tencent.rdelivery.reshub.util.safeProceed

/**
 * Description:处理管道
 *
 */
open class ProcessorChain {

    /**
     * Starts at -1 so the first next call reaches index 0.
     */
    private var index: Int = -1

    private val processors: ArrayList<AbsProcessor> = arrayListOf()

    fun addProcessor(processor: AbsProcessor) {
        processors.add(processor)
    }

    fun addProcessorList(processorList: List<AbsProcessor>) {
        processors += processorList
    }

    open fun next(req: ResLoadRequest) {
        if (++index >= processors.size) {
            // 处理完毕
            return
        }
        val processor = processors[index]
        // 让处理器处理
        processor.safeProceed(req, this)
    }

    /**
     * After clearing, any later next call returns at once because the size is zero.
     */
    open fun end() {
        processors.clear()
    }


    fun start(req: ResLoadRequest) {
        // 1. 注入的处理器
        processors += ResHubCenter.injectedProcessor
        //优先级
        processors.sort()
        // 处理器开始执行
        next(req)
    }

}
