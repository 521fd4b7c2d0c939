// Stand-in for Tencent RFix's RFix (no registry serves it): the one instance, holding what
// RFixInitializer was given.
package com.tencent.rfix.lib;

import com.tencent.rfix.entry.RFixApplicationLike;

public class RFix {

    private static final RFix INSTANCE = new RFix();

    private RFixApplicationLike applicationLike;
    private RFixParams params;
    private RFixListener listener;

    private RFix() {
    }

    public static RFix getInstance() {
        return INSTANCE;
    }

    synchronized void init(RFixApplicationLike applicationLike, RFixParams params, RFixListener listener) {
        this.applicationLike = applicationLike;
        this.params = params;
        this.listener = listener;
    }

    /** False until RFixInitializer.initialize has run. */
    public synchronized boolean isInitialized() {
        return params != null;
    }

    public synchronized RFixApplicationLike getApplicationLike() { return applicationLike; }
    public synchronized RFixParams getParams() { return params; }
    public synchronized RFixListener getListener() { return listener; }
}
