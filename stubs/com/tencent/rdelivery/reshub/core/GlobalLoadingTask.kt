// Stand-in for Tencent ResHub's GlobalLoadingTask (no registry serves it): hands a finished
// load's config to the request's callback.
package com.tencent.rdelivery.reshub.core

import com.tencent.rdelivery.reshub.ResConfig

class GlobalLoadingTask private constructor() {

    fun notifyLoaded(req: ResLoadRequest, config: ResConfig?) {
        req.callback?.onComplete(config)
    }

    companion object {
        @JvmField
        val instance = GlobalLoadingTask()
    }
}
