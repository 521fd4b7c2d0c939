// Stand-in for Tencent RFix's RFixInitializer (no registry serves it): stores the params in RFix
// and, as no patch server answers, tells the listener that no patch is offered:
// onConfig(true, 0, null).
package com.tencent.rfix.lib;

import com.tencent.rfix.entry.RFixApplicationLike;
import com.tencent.rfix.loader.log.RFixLog;

public class RFixInitializer {

    private static final String TAG = "RFixInitializer";

    private RFixInitializer() {
    }

    public static void initialize(RFixApplicationLike applicationLike, RFixParams params, RFixListener listener) {
        RFix.getInstance().init(params);
        RFixLog.i(TAG, "initialize: appId=" + params.getAppId() + ", no patch offered");
        if (listener != null) {
            listener.onConfig(true, 0, null);
        }
    }
}
