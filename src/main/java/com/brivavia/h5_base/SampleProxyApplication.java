package com.brivavia.h5_base;

import com.tencent.rfix.loader.app.RFixProxyApplication;

public class SampleProxyApplication extends RFixProxyApplication {
    public SampleProxyApplication() {
        // The proxy loads the real application by this fully qualified name. Renaming or moving
        // App requires changing this string.
        super("com.brivavia.h5_base.App", null);
    }
}
