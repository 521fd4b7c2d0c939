// Stand-in for Tencent RFix's RFix (no registry serves it): the one instance, holding the params
// that RFixInitializer was given.
package com.tencent.rfix.lib;

public class RFix {

    private static final RFix INSTANCE = new RFix();

    private RFixParams params;

    private RFix() {
    }

    public static RFix getInstance() {
        return INSTANCE;
    }

    synchronized void init(RFixParams params) {
        this.params = params;
    }

    public synchronized RFixParams getParams() { return params; }
}
