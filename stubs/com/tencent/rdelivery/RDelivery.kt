// Stand-in for Tencent RDelivery (no registry serves it): holds its context and setting, and
// reportBusinessEvent only logs the event through the setting's log (no server is reached).
package com.tencent.rdelivery

import android.content.Context

class RDelivery private constructor(val context: Context, val setting: RDeliverySetting) {

    fun reportBusinessEvent(eventCode: String, map: Map<String, String>) {
        setting.logImpl.i(TAG, "reportBusinessEvent: $eventCode $map")
    }

    companion object {
        private const val TAG = "RDelivery"

        @JvmStatic
        fun create(context: Context, setting: RDeliverySetting): RDelivery = RDelivery(context, setting)
    }
}
