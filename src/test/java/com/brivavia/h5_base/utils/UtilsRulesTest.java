/*
 * Pins down the rules of the utility classes with direct calls: JWT payload decoding, emptiness
 * checks, number parsing with fallbacks, click gates, MIME type and file name helpers, document
 * URI paths and the URL history manager. Most tests are plain calls with fixed inputs and expected
 * outputs. The click-gate test writes the gates' static timestamps by reflection so the elapsed
 * times are known. The document-path test registers fake document and media providers so the
 * lookup has a table to query. The history tests use a WebView under Robolectric, whose shadow
 * records loaded URLs and a back-forward list.
 */
package com.brivavia.h5_base.utils;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.webkit.WebView;

import com.brivavia.h5_base.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** Rules the jobs rest on: JWT payload, emptiness, parsing, click gates, file types, history. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Before
    public void setUp() throws Exception {
        // Also resets ToolUtils.lastClickResource and lastClickTime3, which the click-gate test
        // depends on alongside its own writes.
        TestSupport.reset();
    }

    @Test
    public void jwtPayloadPaddingPartsAndBadJson() {
        // A payload between exactly two dots is decoded and its username read.
        assertEquals("ab", JwtUtils.decodeJwtPayload("h.eyJ1c2VybmFtZSI6ImFiIn0.s").getUsername());
        // This payload contains '_', which only the URL-safe Base64 alphabet has. Neither payload
        // carries '=' padding (lengths 23 and 26 are not multiples of 4), so the decoder must
        // accept both.
        assertEquals("a??>", JwtUtils.decodeJwtPayload("h.eyJ1c2VybmFtZSI6ImE_Pz4ifQ.s").getUsername());
        // A token with no dots, or with three dots, gives null instead of a payload.
        assertNull(JwtUtils.decodeJwtPayload("eyJ1c2VybmFtZSI6ImFiIn0"));
        assertNull(JwtUtils.decodeJwtPayload("h.eyJ1c2VybmFtZSI6ImFiIn0.s.x"));
        // A payload that decodes but is not JSON also gives null.
        assertNull(JwtUtils.decodeJwtPayload("h.bm90IGpzb24.s"));
    }

    @Test
    public void emptiness() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        assertFalse(EmptyUtil.isNullOrEmpty(bitmap));
        // After recycle() the same non-null bitmap counts as empty.
        bitmap.recycle();
        assertTrue(EmptyUtil.isNullOrEmpty(bitmap));
        assertTrue(EmptyUtil.isNullOrEmpty((String) null));
        assertTrue(EmptyUtil.isNullOrEmpty(""));
        assertTrue(EmptyUtil.isNullOrEmpty(Collections.emptyList()));
        // An empty array is empty, but an array holding one empty string is not.
        assertTrue(EmptyUtil.isNullOrEmpty(new String[0]));
        assertFalse(EmptyUtil.isNullOrEmpty(new String[]{""}));
        assertFalse(EmptyUtil.isNullOrEmpty(Collections.emptyMap()));
    }

    @Test
    public void parsingAndPlaceholders() {
        // Every bad form gives 0 instead of throwing: null, empty, NaN, the "--" placeholder, a
        // decimal, and 3000000000, which is above Integer.MAX_VALUE (2147483647).
        for (String bad : new String[]{null, "", "NaN", "--", "1.5", "3000000000"}) {
            assertEquals(0, ToolUtils.getIntParse(bad));
        }
        // NaN and the placeholder also give 0f for floats, while a real decimal passes through.
        assertEquals(0f, ToolUtils.getFloatParse("NaN"), 0f);
        assertEquals(0f, ToolUtils.getFloatParse("--"), 0f);
        assertEquals(1.5f, ToolUtils.getFloatParse("1.5"), 0f);
        // The same digits fit a long, but 20 digits exceed Long.MAX_VALUE (19 digits) and give 0L.
        assertEquals(3000000000L, ToolUtils.getLongParse("3000000000"));
        assertEquals(0L, ToolUtils.getLongParse("99999999999999999999"));
        // A missing or empty value becomes the placeholder "--". With two values the second is the
        // fallback, and if both are empty the placeholder wins.
        assertEquals("--", ToolUtils.getEmptyCheck(null));
        assertEquals("a", ToolUtils.getEmptyCheck("", "a"));
        assertEquals("--", ToolUtils.getEmptyCheck(null, null));
        // With three values the first only chooses: a non-empty first returns the third, an empty
        // first returns the second, and an empty second gives "--".
        assertEquals("b", ToolUtils.getEmptyCheck("x", "a", "b"));
        assertEquals("a", ToolUtils.getEmptyCheck("", "a", "b"));
        assertEquals("--", ToolUtils.getEmptyCheck("", "", "b"));
    }

    @Test
    public void clickGatesAreIndependentAndRefusalsRestartTheTimer() throws Exception {
        // Timestamps are written directly so the gaps are known: the isFastClick gate's last tap
        // is set 900 ms ago, and the other two gates to 0, far in the past.
        long now = System.currentTimeMillis();
        set("lastClickTime", now - 900);
        set("lastClickTime2", 0L);
        set("lastClickTime3", 0L);
        // False means refused, since 900 ms is inside the gate's window.
        assertFalse(ToolUtils.isFastClick());
        Thread.sleep(200); // 1100 ms after the first tap, 200 ms after the refused one
        // Refused again at 1100 ms after the stored tap, because the refused call stored its own
        // time and the gap since then is only 200 ms.
        assertFalse(ToolUtils.isFastClick());
        // isFastClick2 keeps its own timestamp, so the refusals above do not touch it: it passes
        // once and refuses an immediate second call.
        assertTrue(ToolUtils.isFastClick2());
        assertFalse(ToolUtils.isFastClick2());
        // Per-resource gate: two quick calls with id 1 pass and the third is refused, while a new
        // id 2 passes at once.
        assertTrue(ToolUtils.isFastClickAction(1));
        assertTrue(ToolUtils.isFastClickAction(1));
        assertFalse(ToolUtils.isFastClickAction(1));
        assertTrue(ToolUtils.isFastClickAction(2));
    }

    @Test
    public void fileTypesNamesAndExtensions() {
        // An empty MIME type is unknown, and parameters after ';' are ignored, so text/plain with
        // a charset is still a text file.
        assertEquals("未知文件", FileTypeUtils.getFileTypeByMimeType(""));
        assertEquals("文本文件", FileTypeUtils.getFileTypeByMimeType("text/plain; charset=utf-8"));
        assertEquals(".txt", FileTypeUtils.getFileTypeByMimeType("Image/PNG"));
        assertEquals("", FileTypeUtils.getExtensionByMimeType(null));
        // Parameters are stripped here too; null gives an empty string while an unknown type gives
        // null, so callers must handle both results.
        assertEquals(".pdf", FileTypeUtils.getExtensionByMimeType("application/pdf;q=1"));
        assertNull(FileTypeUtils.getExtensionByMimeType("foo/bar"));
        // The name is the last path segment without the query; a path ending in '/' or a null URL
        // falls back to "download".
        assertEquals("b.pdf", FileTypeUtils.getFileNameFromUrl("http://h/a/b.pdf?x=1"));
        assertEquals("download", FileTypeUtils.getFileNameFromUrl("http://h/a/"));
        assertEquals("download", FileTypeUtils.getFileNameFromUrl(null));
        // An extension is added only when the name has none and the type is known. "r.final"
        // already has a dot and stays as it is, foo/bar leaves "r" bare, and a null name gives
        // null.
        assertEquals("r.pdf", FileTypeUtils.completeFileNameWithExtension("r", "application/pdf"));
        assertEquals("r.final", FileTypeUtils.completeFileNameWithExtension("r.final", "application/pdf"));
        assertEquals("r", FileTypeUtils.completeFileNameWithExtension("r", "foo/bar"));
        assertNull(FileTypeUtils.completeFileNameWithExtension(null, "application/pdf"));
    }

    @Test
    public void openTypeFollowsSubstringOrder() {
        // getType matches substrings in a fixed order and returns the first hit. So ".docx"
        // matches the Word entry through ".doc", and "a.pdf.txt" matches ".pdf" before ".txt";
        // case is ignored, as "A.JPG" shows.
        assertEquals("application/msword", FileUtils.getType("a.docx"));
        assertEquals("application/pdf", FileUtils.getType("a.pdf.txt"));
        assertEquals("image/*", FileUtils.getType("A.JPG"));
        assertEquals("application/vnd.ms-excel", FileUtils.getType("a.xlsx"));
        assertEquals("application/x-chm", FileUtils.getType("a.zip"));
    }

    @Test
    public void documentPathsComeFromTheirMediaTableOrNull() {
        Application app = RuntimeEnvironment.getApplication();
        for (String authority : new String[]{"com.android.providers.media.documents",
                "com.android.providers.downloads.documents"}) {
            // Both document authorities are registered as providers with the documents-provider
            // intent filter, so DocumentsContract treats their URIs as document URIs.
            ProviderInfo info = new ProviderInfo();
            info.authority = info.packageName = authority;
            info.name = "Docs";
            shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
            shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(authority, "Docs"),
                    new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
        // The media store answers each table's _data column with the table path and the id.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(columns);
                // Echoes the queried table path plus the selection argument, so the result shows
                // which table and which id were asked for.
                c.addRow(new Object[]{uri.getPath() + "/" + args[0]});
                return c;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        // The document id "video:7" is split at ':' into the type, which picks the video table,
        // and the id 7, passed as the selection argument, giving /external/video/media/7.
        assertEquals("/external/video/media/7", FileUtils.getRealPathFromUri(app,
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:7")));
        // A downloads document whose id starts with "msf:" gives null rather than a path.
        assertNull(FileUtils.getRealPathFromUri(app,
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:12")));
    }

    @Test
    public void historyDropsForwardEntriesAndDuplicates() {
        WebView wv = new WebView(RuntimeEnvironment.getApplication());
        SmartHistoryManager m = new SmartHistoryManager();
        // Before any URL is recorded, getLastUrl gives this fixed home address.
        assertEquals("https://portal.example/home/", m.getLastUrl());
        m.addUrl("https://h/a");
        m.addUrl("https://h/b");
        m.addUrl("https://h/a"); // already recorded: stays at b
        assertFalse(m.canGoBack()); // no anchor
        // The anchor marks the current entry, and getLastUrl then returns it.
        m.setAnchor("https://h/b");
        assertEquals("https://h/b", m.getLastUrl());
        // Going back from b loads the entry recorded before it, a.
        assertTrue(m.goBack(wv));
        assertEquals("https://h/a", shadowOf(wv).getLastLoadedUrl());
        m.addUrl("https://h/c"); // drops b
        // From c the previous entry is a again, because b was removed.
        assertTrue(m.goBack(wv));
        assertEquals("https://h/a", shadowOf(wv).getLastLoadedUrl());
        // a is the first entry, so there is nothing left to go back to.
        assertFalse(m.canGoBack());
        m.addUrl("https://h/b"); // dropped before, so recorded again
        // With b recorded after a, going back is possible again.
        assertTrue(m.canGoBack());
    }

    @Test
    public void cleanHistoryGoesBackToTheSource() {
        WebView wv = new WebView(RuntimeEnvironment.getApplication());
        ShadowWebView web = shadowOf(wv);
        // Four entries with the login page between the source and the last page; the view starts
        // at the last one, index 3.
        for (String u : new String[]{"https://h/home", "https://h/src",
                "http://authserver.example/authserver/login", "https://h/done"}) {
            web.pushEntryToHistory(u);
        }
        SmartHistoryManager m = new SmartHistoryManager();
        // A URL that is not in the history leaves it unchanged and returns false.
        assertFalse(m.cleanHistoryUntilUrl(wv, "https://h/other"));
        // When the URL is found, the current entry becomes the source at index 1, before the login
        // entry.
        assertTrue(m.cleanHistoryUntilUrl(wv, "https://h/src"));
        assertEquals(1, wv.copyBackForwardList().getCurrentIndex());
        assertEquals("https://h/src", wv.copyBackForwardList().getCurrentItem().getUrl());
    }

    /**
     * Writes a long timestamp into a private static ToolUtils field so the click gates see a known
     * last-click time.
     */
    private static void set(String name, long value) throws Exception {
        Field f = ToolUtils.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
