// Stand-in for Tencent ResHub's ResConfig (no registry serves it): one resource's config.
package com.tencent.rdelivery.reshub

class ResConfig(
    var id: String = "",
    /** Local path of the resource, when it is on the device. */
    var local: String? = null,
)
