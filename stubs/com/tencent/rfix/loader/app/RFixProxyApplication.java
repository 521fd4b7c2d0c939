// Stand-in for Tencent RFix's RFixProxyApplication (no registry serves it): the manifest's
// application, which creates the real application by class name and hands it attachBaseContext
// and onCreate. Patches are never loaded.
package com.tencent.rfix.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RFixProxyApplication extends Application {

    private final String realApplicationClassName;
    private Application realApplication;

    /**
     * @param realApplicationClassName fully qualified name of the application to run
     * @param loaderClassName          not used by this stand-in (callers pass null)
     */
    public RFixProxyApplication(String realApplicationClassName, String loaderClassName) {
        this.realApplicationClassName = realApplicationClassName;
    }

    /** The application created from the class name; null before attachBaseContext. */
    public Application getRealApplication() {
        return realApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // utilcodex's Utils gets this manifest application (the one activities report their
        // lifecycle to) before the real application's code, which uses SPUtils, runs.
        Utils.init(this);
        final Application real = newRealApplication();
        realApplication = real;
        // The real application's own context reports the real application as the application
        // context (the base's application may not be set yet while attaching).
        Context handed = new ContextWrapper(base) {
            @Override
            public Context getApplicationContext() {
                return real;
            }
        };
        try {
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(real, handed);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot attach " + realApplicationClassName, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (realApplication != null) {
            realApplication.onCreate();
        }
    }

    private Application newRealApplication() {
        try {
            // This class's own loader: the base context's class loader may not be set yet.
            Class<?> cls = Class.forName(realApplicationClassName, true,
                    RFixProxyApplication.class.getClassLoader());
            return (Application) cls.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("cannot create " + realApplicationClassName, e);
        }
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return new IllegalStateException(cause);
    }
}
