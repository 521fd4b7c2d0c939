// Stand-in for Tencent ResHub's ResLoadRequest (no registry serves it): one load of a resource,
// with its config (once known) and the caller's callback.
package com.tencent.rdelivery.reshub.core

import com.tencent.rdelivery.reshub.ResConfig

class ResLoadRequest(
    val resId: String,
    val callback: ResLoadCallback? = null,
) {
    var resConfig: ResConfig? = null
}
