package com.brivavia.h5_base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.SPUtils;
import com.brivavia.h5_base.constant.Const;
import com.brivavia.h5_base.utils.ToolUtils;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/** Shared steps of the tests: clean state, MainActivity with or without consent, the JS bridge. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Static state outlives a test in the sandbox: preferences, counters, click gates, dialogs, roots. */
    public static void reset() throws Exception {
        SPUtils.getInstance("LOCAL_INFO").clear();
        SPUtils.getInstance().clear();
        Const.MESSAGE_COUNT = 0;
        setStatic(ToolUtils.class, "lastClickResource", 0);
        setStatic(ToolUtils.class, "lastClickTime3", 0L);
        // A progress dialog left by an earlier test belongs to a window that is gone.
        ToolUtils.progressDialog = null;
        setStatic(OkHttpUtils.class, "client", new OkHttpClient());
        // FileProvider keeps the roots it read first, and each test has its own folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // CameraX and ML Kit keep the first test's application.
        ProcessCameraProvider.shutdown().get();
        setStatic(MlKitContext.class, "zzb", null);
    }

    /**
     * Answers the app's fixed https names (and the server's own localhost URLs) from the server,
     * started on 127.0.0.1:443 with a test certificate that the app's HTTP client is made to trust.
     */
    public static void routeHttpTo(MockWebServer server) throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("api.example").addSubjectAlternativeName("hall.campus.example").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server.start(loopback, 443);
        HandshakeCertificates trusted = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build();
        setStatic(OkHttpUtils.class, "client", new OkHttpClient.Builder()
                .sslSocketFactory(trusted.sslSocketFactory(), trusted.trustManager())
                .dns(host -> Collections.singletonList(loopback)).build());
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
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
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
