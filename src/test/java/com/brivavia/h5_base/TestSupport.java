package com.brivavia.h5_base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.SPUtils;
import com.brivavia.h5_base.constant.Const;
import com.brivavia.h5_base.utils.ToolUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;

/** Shared steps of the tests: clean state, MainActivity with or without consent, the JS bridge. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Static state outlives a test in the sandbox: stored preferences, counters, click gates, roots. */
    public static void reset() throws Exception {
        SPUtils.getInstance("LOCAL_INFO").clear();
        SPUtils.getInstance().clear();
        Const.MESSAGE_COUNT = 0;
        setStatic(ToolUtils.class, "lastClickResource", 0);
        setStatic(OkHttpUtils.class, "client", new OkHttpClient());
        // FileProvider keeps the roots it read first, and each test has its own folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Sends every request of the app's HTTP client to the local server, keeping path and query. */
    public static void routeHttpTo(MockWebServer server) throws Exception {
        setStatic(OkHttpUtils.class, "client", new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl local = server.url(chain.request().url().encodedPath());
            HttpUrl url = chain.request().url().newBuilder().scheme("http")
                    .host(local.host()).port(local.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
    }

    public static MainActivity startMain(boolean consent) {
        if (consent) {
            SPUtils.getInstance("LOCAL_INFO").put("PRIVACY_POLICY", "1");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    public static ShadowWebView web(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.web));
    }

    /** Calls a method of the object that MainActivity registered as "AndroidInterface". */
    public static void bridge(MainActivity main, String method, String... args) throws Exception {
        Object bridge = web(main).getJavascriptInterface("AndroidInterface");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) args);
                idle();
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that finishes on other threads. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
