// Stand-in for Tencent RFix's DefaultRFixApplicationLike (no registry serves it): the plain
// RFixApplicationLike, made by createApplicationLike.
package com.tencent.rfix.entry;

import android.app.Application;

public class DefaultRFixApplicationLike extends RFixApplicationLike {

    public DefaultRFixApplicationLike(Application application) {
        super(application);
    }

    public static RFixApplicationLike createApplicationLike(Application application) {
        return new DefaultRFixApplicationLike(application);
    }
}
