// Stand-in for Tencent ResHub's init parameters (no registry serves it): kept as given.
package com.tencent.rdelivery.reshub.api

import com.tencent.raft.standard.log.IRLog

class ResHubParams(
    val appId: String?,
    val appKey: String?,
    val userId: String? = null,
    val hostAppVersion: String? = null,
    val customServerUrl: String? = null,
    val logImpl: IRLog,
)
