// Stand-in for Tencent ResHub's load callback (no registry serves it): what the caller of a
// ResLoadRequest hears back.
package com.tencent.rdelivery.reshub.core

import com.tencent.rdelivery.reshub.ResConfig
import com.tencent.rdelivery.reshub.report.ErrorInfo

interface ResLoadCallback {
    /** [error] is null while the load goes well. */
    fun onProgress(progress: Int, error: ErrorInfo?)

    /** [config] is null when no config could be had. */
    fun onComplete(config: ResConfig?)
}
