// Stand-in for Tencent ResHub's safeProceed (no registry serves it): runs a processor's proceed;
// an exception is reported as an error through onProgress and ends the chain.
package com.tencent.rdelivery.reshub.util

import com.tencent.rdelivery.reshub.LogDebug
import com.tencent.rdelivery.reshub.core.ResLoadRequest
import com.tencent.rdelivery.reshub.processor.AbsProcessor
import com.tencent.rdelivery.reshub.processor.ProcessorChain
import com.tencent.rdelivery.reshub.report.ErrorInfo

fun AbsProcessor.safeProceed(req: ResLoadRequest, chain: ProcessorChain) {
    try {
        proceed(req, chain)
    } catch (e: Exception) {
        LogDebug.i("SafeProceed", "${javaClass.simpleName} failed for ${req.resId}: $e")
        val error = ErrorInfo()
        error.errorCode = ErrorInfo.PROCESSOR_EXCEPTION
        error.exception = e
        onProgress(1, req, error)
        chain.end()
    }
}
