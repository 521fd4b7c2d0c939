/*
 * Robolectric tests of two MainActivity behaviours: how sendDataToJs escapes data into a
 * javascript: call, and which names downloads get in the public Downloads folder under the app's
 * name, served by a local MockWebServer.
 */
package com.brivavia.h5_base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** BaseActivity rules: escaping data sent to JS, names given to downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void sendDataToJsEscapesIntoOneStringArgument() {
        MainActivity main = TestSupport.startMain(false);
        WebView wv = main.findViewById(R.id.web);
        main.sendDataToJs("a\\b'c\nd\re", "fn", wv);
        // Worked example: the backslash is doubled, the quote gains a backslash, newline and
        // carriage return become the two-character \n and \r, and the whole is one quoted argument
        // to fn.
        assertEquals("javascript:fn('a\\\\b\\'c\\nd\\re')", TestSupport.web(main).getLastEvaluatedJavascript());
        main.sendDataToJs("x", null, wv);
        main.sendDataToJs("x", "fn", null);
        main.sendDataToJs(null, wv);
        // A null function name, WebView or data evaluates nothing, so the last script is still the
        // one from above.
        assertEquals("javascript:fn('a\\\\b\\'c\\nd\\re')", TestSupport.web(main).getLastEvaluatedJavascript());
        main.sendDataToJs("done", wv);
        // The two-argument form calls the named function with no arguments.
        assertEquals("javascript:done()", TestSupport.web(main).getLastEvaluatedJavascript());
    }

    @Test
    public void downloadNamesFromDispositionThenMimeThenUrl() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = TestSupport.startMain(true);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                main.getString(R.string.app_name));
        DownloadListener listener = TestSupport.web(main).getDownloadListener();
        try (MockWebServer server = new MockWebServer()) {
            for (int i = 0; i < 3; i++) {
                // One response is queued per download below.
                server.enqueue(new MockResponse().setBody("data"));
            }
            listener.onDownloadStart(server.url("/f/1").toString(), "ua",
                    "attachment;filename=r%C3%A9sum%C3%A9.pdf", "application/pdf", 4);
            assertTrue(TestSupport.await(() -> new File(dir, "résumé.pdf").exists()));
            listener.onDownloadStart(server.url("/f/2").toString(), "ua", "", "application/pdf", 4);
            // With no disposition the name comes from the pdf MIME type: a 13-digit number then
            // .pdf, and the leading [ in the regex requires it to be first in sorted order.
            assertTrue(TestSupport.await(() -> names(dir).matches(".*\\[\\d{13}\\.pdf.*")));
            listener.onDownloadStart(server.url("/f/report.xlsx").toString(), "ua", "", "", 4);
            // the last segment of the URL
            boolean saved = TestSupport.await(() -> new File(dir, "report.xlsx").exists());
            // On failure the message lists the folder's files.
            assertTrue(names(dir), saved);
        }
    }

    private static String names(File dir) {
        String[] names = dir.list();
        // A missing folder lists as [].
        if (names == null) {
            return "[]";
        }
        Arrays.sort(names);
        return Arrays.toString(names);
    }
}
