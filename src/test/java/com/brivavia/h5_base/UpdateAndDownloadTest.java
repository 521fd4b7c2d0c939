/*
 * Checks the version-info bridge, the update prompt and file downloads against a local HTTPS
 * MockWebServer that routeHttpTo puts behind the app's host names. Every request gets whatever
 * MockResponse the answer field holds at that moment, so a test must set answer before the call
 * that should see it. startMain already makes one version request, so when that first check
 * matters, answer has to be set before startMain. Results are read back through shadows: toasts,
 * dialogs, evaluated JavaScript, started intents and requested permissions. Work finished on other
 * threads is waited for with TestSupport.await rather than a single idle.
 */
package com.brivavia.h5_base;

import static android.Manifest.permission.*;
import static com.brivavia.h5_base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Jobs 8-10: version info bridge, update check, downloads. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndDownloadTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Volatile because the dispatcher reads it on the server's thread while the test thread
     * replaces it; the default offers the app's own version, 2.2.5, with no forced update.
     */
    private volatile MockResponse answer = version("2.2.5", "0");
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // A dispatcher rather than queued responses, so any number of requests, the startup check
        // included, all get the current answer.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return answer;
            }
        });
        // Runs after reset, which installs a plain OkHttp client; this replaces it with one that
        // trusts the test certificate and resolves every host to loopback.
        routeHttpTo(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a success body: v goes into androidFileInfo as the offered version, and focus goes
     * into isFocusUpdate, where "1" makes the prompt non-cancelable.
     */
    private static MockResponse version(String v, String focus) {
        return new MockResponse().setBody("{\"success\":true,\"result\":{\"androidFileInfo\":\"" + v
                + "\",\"androidFileInfoList\":\"fixes\",\"androidFileInfoUrl\":\"https://x/app.apk\",\"isFocusUpdate\":\""
                + focus + "\"}}");
    }

    /** Asks for version info with this server answer; gives the toast or the dialog title shown. */
    private String check(MainActivity main, MockResponse r) throws Exception {
        answer = r;
        // Counts are taken before the call, so the wait and the return value look only at what
        // this check adds.
        int toasts = ShadowToast.shownToastCount(), dialogs = ShadowDialog.getShownDialogs().size();
        bridge(main, "onVersionInfoRequest", "cb");
        assertTrue(await(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getShownDialogs().size() > dialogs));
        // If both a toast and a dialog appeared, the toast text is returned; otherwise the latest
        // alert dialog's title is.
        return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast()
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void versionInfoGoesToCallbackAndChecksUpdate() throws Exception {
        MainActivity main = startMain(true);
        // The same version as the app gives the up-to-date toast, and the callback name "cb"
        // appears in the evaluated JavaScript.
        assertEquals("已是最新版本", check(main, version("2.2.5", "0")));
        String js = web(main).getLastEvaluatedJavascript();
        // The info is handed to the page as a single-quoted JSON string argument to cb.
        assertTrue(js, js.startsWith("javascript:cb('{"));
        for (String part : new String[]{"\"appName\":\"校园门户\"", "\"versionCode\":\"225\"",
                "\"versionName\":\"2.2.5\"", "\"deviceInfo\":", "\"versionDate\":"}) {
            assertTrue(js, js.contains(part));
        }
    }

    @Test
    public void newerVersionIsOfferedAndOpened() throws Exception {
        // Set before startMain, because the launch itself checks for updates and shows the dialog.
        answer = version("2.3.0", "0");
        MainActivity main = startMain(true);
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(d).getTitle().toString());
        // isFocusUpdate "0" leaves the prompt cancelable.
        assertTrue(shadowOf(d).isCancelable());
        // The positive button opens androidFileInfoUrl in a VIEW intent.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://x/app.apk", view.getDataString());

        // With "1" the update is forced and the prompt cannot be cancelled.
        assertEquals("发现新版本", check(main, version("2.3.0", "1")));
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(d).isCancelable());
        // A forced update opens the link and stays showing.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://x/app.apk", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(d.isShowing());
    }

    @Test
    public void versionRules() throws Exception {
        MainActivity main = startMain(true);
        assertEquals("已是最新版本", check(main, version("2.2.4", "0")));
        assertEquals("已是最新版本", check(main, version("2.2", "0")));
        assertEquals("发现新版本", check(main, version("2.10", "0")));
        assertEquals("发现新版本", check(main, version("2.2.5.1", "0")));
        // A server error, success false, or a body that is not JSON each ends in the failure toast
        // rather than a dialog.
        assertEquals("检查更新失败", check(main, new MockResponse().setResponseCode(500)));
        assertEquals("检查更新失败", check(main, new MockResponse().setBody("{\"success\":false}")));
        assertEquals("检查更新失败", check(main, new MockResponse().setBody("not json")));
    }

    private void assertOpened(MainActivity main, File file) throws Exception {
        // Waits for the download to finish and the file to be opened; if it times out, the latest
        // toast becomes the assertion message.
        assertTrue(ShadowToast.getTextOfLatestToast(), await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent got = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, got.getAction());
        // The file is shared through the app's FileProvider authority, and the URI path maps into
        // the downloads folder under the app's name.
        assertEquals("uni.UNI80C747D.fileProvider", got.getData().getAuthority());
        assertEquals("/downloads/校园门户/" + file.getName(), got.getData().getPath());
        assertEquals("application/pdf", got.getType());
        // The saved bytes are exactly the server body.
        assertEquals("%PDF-1", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void pageAndBridgeDownloadsAreSavedAndOpened() throws Exception {
        // With storage permissions granted the download starts at once, unlike in
        // downloadWithoutStoragePermissionAsksForIt.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ComponentName viewer = new ComponentName("cn.wps.moffice_eng", "cn.wps.Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The package manager now has an activity that handles VIEW for application/pdf.
        pm.addActivityIfNotPresent(viewer);
        pm.addIntentFilterForActivity(viewer, filter);
        // Robolectric puts public folders outside getExternalStorageDirectory(); a device nests them.
        ReflectionHelpers.setStaticField(ShadowEnvironment.class, "EXTERNAL_FILES_DIR",
                Environment.getExternalStorageDirectory().toPath());
        // Six bytes, matching the content length 6 passed to onDownloadStart.
        answer = new MockResponse().setBody("%PDF-1");
        MainActivity main = startMain(true);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                main.getString(R.string.app_name));
        String url = server.url("/files/a.pdf").toString();

        // The Content-Disposition filename, report.pdf, names the saved file instead of the URL's
        // a.pdf.
        web(main).getDownloadListener().onDownloadStart(url, "ua", "attachment; filename=\"report.pdf\"", "application/pdf", 6);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Closing the progress dialog does not stop the download, which is still saved and opened.
        progress.onBackPressed(); // the user closes the progress dialog
        assertOpened(main, new File(dir, "report.pdf"));
        // The bridge call takes only a URL, so the name comes from the URL: a.pdf.
        bridge(main, "downloadFileToLocalDevice", url);
        assertNotSame(progress, ShadowDialog.getLatestDialog()); // the next download shows one again
        assertOpened(main, new File(dir, "a.pdf"));
        // Text that is not a URL is refused with the invalid-URL toast.
        bridge(main, "downloadFileToLocalDevice", "not a url");
        assertEquals("无效的Url", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithoutStoragePermissionAsksForIt() throws Exception {
        MainActivity main = startMain(true);
        // Consumes the startup version request so the later takeRequest sees only download
        // traffic.
        assertEquals("/bsfwdt-server/appversion/sys_app_version/v1/now", server.takeRequest().getPath());
        // The disposition and mime type are empty; without granted permissions the listener asks
        // for both storage permissions.
        web(main).getDownloadListener().onDownloadStart(server.url("/files/a.pdf").toString(), "ua", "", "", 6);
        idle();
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // No request arrives within 500 ms, so the download does not start while the permission
        // request is pending.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }
}
