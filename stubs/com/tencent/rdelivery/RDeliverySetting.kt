// Stand-in for Tencent RDelivery's setting object (no registry serves it): what an RDelivery is
// built from. Values are kept as given.
package com.tencent.rdelivery

import com.tencent.raft.standard.log.IRLog

class RDeliverySetting(
    val appId: String?,
    val appKey: String?,
    val userId: String? = null,
    val hostAppVersion: String? = null,
    val customServerUrl: String? = null,
    val logImpl: IRLog,
)
