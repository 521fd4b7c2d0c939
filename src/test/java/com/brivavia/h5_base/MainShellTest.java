/*
 * Robolectric tests for the main shell around the portal WebView. The shell's toolbar buttons,
 * labels and back-key handling are driven against a shadow WebView history filled by visit. Anchor
 * bridges skip the login page, tel links go to the dialer, and tokens read from request headers
 * are stored with a client-id POST sent to a MockWebServer. The cache, badge, title and info-page
 * bridges are covered too, as is the privacy dialog that holds bridge calls until consent is
 * given. Helpers feed page requests, visits, clicks and taps, and idle the main looper after each.
 */
package com.brivavia.h5_base;

import static com.brivavia.h5_base.TestSupport.bridge;
import static com.brivavia.h5_base.TestSupport.web;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SPUtils;
import com.brivavia.h5_base.dialog.UserAgreementAndPrivacyPolicyDialog;
import com.brivavia.h5_base.service.DemoIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Jobs 4, 5, 12, 13, 14, 18: the main shell around the portal WebView. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    /**
     * The home page that the back, home and clear-cache paths return to.
     */
    static final String PORTAL = "https://portal.campus.example/mobile/";
    /**
     * A login page whose service parameter marks it as the page the anchor logic skips.
     */
    static final String LOGIN = "http://authserver.example/authserver/login?service=x";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    static WebView wv(MainActivity m) {
        return m.findViewById(R.id.web);
    }

    /** The WebView asks its client about a page request with these headers. */
    static void request(MainActivity m, Map<String, String> headers) {
        // Sends a main-frame GET for PORTAL with the given headers through the WebViewClient,
        // which is where the app reads X-Access-Token.
        web(m).getWebViewClient().shouldInterceptRequest(wv(m), new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(PORTAL); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        });
        TestSupport.idle();
    }

    /** A page is opened in the WebView, as its history and client see it. */
    static void visit(MainActivity m, String url) {
        // The history entry and the client request together make a page count as opened for both
        // the back logic and the header handling.
        web(m).pushEntryToHistory(url);
        request(m, Collections.emptyMap());
    }

    static void click(MainActivity m, int id) {
        m.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** A finger down and up in the middle of the view. */
    static void tap(View v) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up at the view's centre, dispatched straight to that view.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
        TestSupport.idle();
    }

    static int alpha(MainActivity m, int id) {
        // 120 marks a button shown as unavailable and 255 a usable one, as the assertions below
        // show.
        return ((ImageView) m.findViewById(id)).getImageAlpha();
    }

    @Test
    public void backAndHomeButtonsFollowHistoryAnchorAndHomePages() throws Exception {
        MainActivity m = TestSupport.startMain(false);
        int[] buttons = {R.id.btnBack1, R.id.btnForward1, R.id.btnHome1, R.id.btnExit1, R.id.btnMore,
                R.id.header_left, R.id.header_right};
        String[] words = {"后退", "前进", "主页", "退出", "更多", "返回", "主页"};
        for (int i = 0; i < buttons.length; i++) {
            // Each button's label is the second child of its parent and must not be clickable
            // itself.
            TextView word = (TextView) ((ViewGroup) m.findViewById(buttons[i]).getParent()).getChildAt(1);
            assertEquals(words[i], word.getText().toString());
            assertFalse(word.isClickable());
        }
        // http scripts and frames stay out of the portal's https pages
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, wv(m).getSettings().getMixedContentMode());
        visit(m, PORTAL);
        visit(m, "https://x.example/a");
        // Back from a page opened after the portal returns to the portal, and header_left does the
        // same.
        click(m, R.id.btnBack1);
        assertEquals(PORTAL, wv(m).getUrl());
        visit(m, "https://x.example/b");
        click(m, R.id.header_left);
        assertEquals(PORTAL, wv(m).getUrl());

        // Job 13 + anchor-aware back: back skips the login page and returns to the anchored page.
        visit(m, "https://x.example/list");
        // setAnchor loads the login URL; the page visited before it becomes the anchor.
        bridge(m, "setAnchor", LOGIN);
        assertEquals(LOGIN, web(m).getLastLoadedUrl());
        visit(m, LOGIN);
        visit(m, "https://x.example/detail");
        // Back from the page after the login skips the login page and lands on the anchored list
        // page.
        click(m, R.id.btnBack1);
        assertEquals("https://x.example/list", wv(m).getUrl());
        bridge(m, "setAnchor", LOGIN);
        visit(m, LOGIN);
        visit(m, "https://x.example/detail2");
        // The backAnchor bridge follows the same rule as the back button.
        bridge(m, "backAnchor");
        assertEquals("https://x.example/list", wv(m).getUrl());
        bridge(m, "forwardWithOutAnchor", "https://x.example/next");
        assertEquals("https://x.example/next", web(m).getLastLoadedUrl());

        // The tap goes to header_right's container; it loads the portal and clears history, so
        // back is no longer possible.
        tap((View) m.findViewById(R.id.header_right).getParent());
        assertEquals(PORTAL, web(m).getLastLoadedUrl());
        assertFalse(wv(m).canGoBack());

        // On the portal with empty history, back, forward and header_right are dimmed to 120 and
        // home is disabled.
        web(m).getWebViewClient().onPageFinished(wv(m), PORTAL);
        assertEquals(120, alpha(m, R.id.btnBack1));
        assertEquals(120, alpha(m, R.id.btnForward1));
        assertEquals(120, alpha(m, R.id.header_right));
        assertFalse(m.findViewById(R.id.btnHome1).isEnabled());
        visit(m, "https://x.example/c");
        visit(m, "https://x.example/d");
        visit(m, "https://x.example/e");
        // After c, d, e and one step back there is both a back and a forward entry, so every
        // button is shown at 255 and home is enabled again.
        wv(m).goBack();
        web(m).getWebViewClient().onPageFinished(wv(m), wv(m).getUrl());
        assertEquals(255, alpha(m, R.id.btnBack1));
        assertEquals(255, alpha(m, R.id.header_left));
        assertEquals(255, alpha(m, R.id.btnForward1));
        assertEquals(255, alpha(m, R.id.btnHome1));
        assertTrue(m.findViewById(R.id.btnHome1).isEnabled());
    }

    @Test
    public void backKeyGoesHomeThenAsksTwiceWithinTwoSecondsToExit() throws Exception {
        MainActivity m = TestSupport.startMain(false);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        wv(m).loadUrl("https://x.example/a");
        // On a page that is not the portal, the back key loads the portal instead of leaving.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, key);
        assertEquals(PORTAL, web(m).getLastLoadedUrl());

        // A login page pointing back to the portal counts as home, so back asks to press again.
        wv(m).loadUrl("http://auth.campus.example/authserver/login?service=" + PORTAL);
        m.onKeyDown(KeyEvent.KEYCODE_BACK, key);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        // Waiting 2.1 s puts the next press outside the 2-second window, so it counts as a first
        // press again.
        Thread.sleep(2100); // the app reads the real clock
        wv(m).loadUrl(PORTAL + "teacher");
        // A portal sub-page also counts as home: a second toast and no exit.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, key);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(m.isFinishing());
        // A second press within two seconds finishes the activity.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, key);
        assertTrue(m.isFinishing());
    }

    @Test
    public void telLinkOpensDialerOrToastsWithoutOne() {
        MainActivity m = TestSupport.startMain(false);
        // The tel link is always consumed; with no dialer it only shows a toast and starts
        // nothing.
        assertTrue(web(m).getWebViewClient().shouldOverrideUrlLoading(wv(m), "tel:123"));
        assertEquals("无法使用手机按键拨号，请检查SIM卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123"));
        // Registering a resolver for ACTION_DIAL lets the same link start the dialer.
        shadowOf(m.getPackageManager()).addResolveInfoForIntent(dial, new android.content.pm.ResolveInfo());
        assertTrue(web(m).getWebViewClient().shouldOverrideUrlLoading(wv(m), "tel:123"));
        Intent started = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:123", started.getDataString());
        // An https link is not overridden, so the WebView loads it itself.
        assertFalse(web(m).getWebViewClient().shouldOverrideUrlLoading(wv(m), "https://x.example/"));
    }

    static String jwt(String name) {
        // Builds a three-part token with a fixed header, a URL-safe, unpadded Base64 payload
        // {"username":"name"} and the signature "sig". The tests show the app reads the username
        // from the payload.
        Base64.Encoder e = Base64.getUrlEncoder().withoutPadding();
        String payload = "{\"username\":\"" + name + "\"}";
        return "eyJhbGciOiJIUzI1NiJ9." + e.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".sig";
    }

    @Test
    public void loginTokenIsStoredAndCidPostedOnNewUsername() throws Exception {
        BlockingQueue<RecordedRequest> cids = new LinkedBlockingQueue<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Only posts to the client-id path are queued; every request gets "{}".
                if (r.getPath().equals("/xsglxt-server/sys/user/cid")) {
                    cids.add(r);
                }
                return new MockResponse().setBody("{}");
            }
        });
        TestSupport.routeHttpTo(server);
        // Initialising the push manager gives the client id that the app's POST body must carry.
        PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
        String cid = PushManager.getInstance().getClientid(null);
        SPUtils info = SPUtils.getInstance("LOCAL_INFO");

        MainActivity none = TestSupport.startMain(false);
        // Without consent the token header is ignored, and the stored name and token stay empty.
        request(none, Collections.singletonMap("X-Access-Token", jwt("alice")));
        assertEquals("", info.getString("login_token"));
        assertEquals("", info.getString("login_name"));

        info.put("login_name", "bob");
        info.put("login_token", "t0");
        // With a stored name and token, starting the screen posts the client id with that token
        // header and username.
        MainActivity m = TestSupport.startMain(true);
        RecordedRequest r = cids.poll(5, TimeUnit.SECONDS);
        assertNotNull("no CID post at start", r);
        assertEquals("POST", r.getMethod());
        assertEquals("t0", r.getHeader("X-Access-Token"));
        JSONObject body = new JSONObject(r.getBody().readUtf8());
        assertEquals("bob", body.getString("username"));
        assertEquals(cid, body.getString("cid"));

        String alice = jwt("alice");
        // A token for a new username is stored, its payload name becomes login_name, and another
        // POST follows.
        request(m, Collections.singletonMap("X-Access-Token", alice));
        assertEquals(alice, info.getString("login_token"));
        assertEquals("alice", info.getString("login_name"));
        r = cids.poll(5, TimeUnit.SECONDS);
        assertEquals(alice, r.getHeader("X-Access-Token"));
        assertEquals("alice", new JSONObject(r.getBody().readUtf8()).getString("username"));
        request(m, Collections.singletonMap("X-Access-Token", alice));
        // The same username again sends no POST within 300 ms.
        assertNull(cids.poll(300, TimeUnit.MILLISECONDS));

        request(m, Collections.singletonMap("X-Access-Token", jwt("admin")));
        // For admin the POST carries the username zxcs, while login_name keeps admin.
        assertEquals("zxcs", new JSONObject(cids.poll(5, TimeUnit.SECONDS).getBody().readUtf8()).getString("username"));
        assertEquals("admin", info.getString("login_name"));

        // The literal token "undefined" clears both stored values.
        request(m, Collections.singletonMap("X-Access-Token", "undefined"));
        assertEquals("", info.getString("login_token"));
        assertEquals("", info.getString("login_name"));
        server.shutdown();
    }

    @Test
    public void cacheBridgeReportsSizeClearsAllAndReturnsToPortal() throws Exception {
        MainActivity m = TestSupport.startMain(true);
        File cache = m.getCacheDir();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "page.bin"))) {
            // 2048 bytes gives 2048 / 1024 = 2, reported with three decimals as "2.000KB".
            out.write(new byte[2048]);
        }
        bridge(m, "getCacheSize", "onSize");
        assertEquals("javascript:onSize('2.000KB')", web(m).getLastEvaluatedJavascript());

        wv(m).loadUrl("https://x.example/a");
        // clearStaticCache deletes the cache files and goes back to the portal.
        bridge(m, "clearStaticCache");
        assertEquals(PORTAL, web(m).getLastLoadedUrl());
        assertFalse(new File(cache, "page.bin").exists());

        wv(m).loadUrl("https://x.example/b");
        SPUtils.getInstance("LOCAL_INFO").put("login_token", "t");
        // clearAllCache also clears the WebView cache and empties the LOCAL_INFO store, after
        // which the size reads "0.000B".
        bridge(m, "clearAllCache");
        assertEquals(PORTAL, web(m).getLastLoadedUrl());
        assertTrue(web(m).wasClearCacheCalled());
        assertTrue(SPUtils.getInstance("LOCAL_INFO").getAll().isEmpty());
        bridge(m, "getCacheSize", "onSize");
        assertEquals("javascript:onSize('0.000B')", web(m).getLastEvaluatedJavascript());
    }

    static int lastBadge() {
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must be the badge update; -1 means it carried no count.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
        return last.getIntExtra("badge_count", -1);
    }

    @Test
    public void badgeSetWithConsentAndClearedOnResume() throws Exception {
        MainActivity none = TestSupport.startMain(false);
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        bridge(none, "setBadgeNum", "5");
        // Without consent setBadgeNum sends no broadcast.
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

        SPUtils.getInstance("LOCAL_INFO").put("PRIVACY_POLICY", "1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The page's count of 5 is broadcast as it stands.
        bridge(c.get(), "setBadgeNum", "5");
        assertEquals(5, lastBadge());
        // Each push counts on from the badge shown: after the page's count, and after the clear.
        DemoIntentService push = Robolectric.setupService(DemoIntentService.class);
        push.onNotificationMessageArrived(push, new GTNotificationMessage("t1", "m1"));
        // A push adds one to the shown badge: 5 becomes 6.
        assertEquals(6, lastBadge());
        c.pause().resume();
        // Resuming the screen resets the badge to 0, so the next push shows 1.
        assertEquals(0, lastBadge());
        push.onNotificationMessageArrived(push, new GTNotificationMessage("t2", "m2"));
        assertEquals(1, lastBadge());
    }

    @Test
    public void homeTitleAndInfoPages() throws Exception {
        MainActivity m = TestSupport.startMain(false);
        bridge(m, "setHomeTitle", "校园门户");
        // setHomeTitle puts its argument into the header title.
        assertEquals("校园门户", ((TextView) m.findViewById(R.id.header_title)).getText().toString());
        bridge(m, "showAppInfo", "privacyPolicy", "隐私政策");
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        // privacyPolicy and userAgreement open WebViewActivity with the matching asset page in the
        // Path extra.
        assertEquals("file:///android_asset/PrivacyPolicy.html", i.getStringExtra("Path"));
        bridge(m, "showAppInfo", "userAgreement", "用户协议");
        assertEquals("file:///android_asset/UserAgreement.html",
                shadowOf(m).getNextStartedActivity().getStringExtra("Path"));
        bridge(m, "showAppInfo", "about", "关于");
        // The about key opens nothing.
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void bridgeWithoutConsentShowsPrivacyDialogAndAgreeUnlocksIt() throws Exception {
        MainActivity m = TestSupport.startMain(false);
        bridge(m, "setBioCheck", "setUserInfo", "u1");
        // Without consent setUserInfo stores nothing and shows the privacy dialog under the empty
        // tag.
        assertEquals("", SPUtils.getInstance().getString("user_info"));
        DialogFragment d = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(d instanceof UserAgreementAndPrivacyPolicyDialog);
        assertTrue(d.getDialog().isShowing());
        // Agreeing stores PRIVACY_POLICY as "1", after which the same bridge call is carried out.
        d.requireView().findViewById(R.id.btnAgree).performClick();
        TestSupport.idle();
        assertEquals("1", SPUtils.getInstance("LOCAL_INFO").getString("PRIVACY_POLICY"));
        bridge(m, "setBioCheck", "setUserInfo", "u1");
        assertEquals("u1", SPUtils.getInstance().getString("user_info"));
    }
}
