// Stand-in for Tencent ResHub's AbsProcessor (no registry serves it): one step of a
// ProcessorChain. Sorting puts the lower priority value first.
package com.tencent.rdelivery.reshub.processor

import com.tencent.rdelivery.reshub.core.ResLoadRequest
import com.tencent.rdelivery.reshub.report.ErrorInfo

abstract class AbsProcessor : Comparable<AbsProcessor> {

    abstract fun getPriority(): Int

    /** Does this step, then calls chain.next(req) to go on or chain.end() to stop. */
    abstract fun proceed(req: ResLoadRequest, chain: ProcessorChain)

    /** Passes the progress (and error, if any) to the request's callback. */
    open fun onProgress(progress: Int, req: ResLoadRequest, error: ErrorInfo?) {
        req.callback?.onProgress(progress, error)
    }

    override fun compareTo(other: AbsProcessor): Int = getPriority().compareTo(other.getPriority())
}
