/*
 * Robolectric tests for how the main screen's WebChromeClient answers the page's file chooser. A
 * hand-made FileChooserParams supplies the mode, one accept type and the capture flag. The test
 * then takes the intent the activity started, answers it as a picker would, and records what
 * reaches the page's ValueCallback in the got list. The choices covered are several documents, a
 * cancel, no consent, a camera photo, an image source dialog and a plain single file.
 */
package com.brivavia.h5_base;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.FileChooserParams;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavia.h5_base.dialog.UserAgreementAndPrivacyPolicyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 11: the WebView's upload file chooser. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    /**
     * One entry per callback call, in order, so got.get(n) is the answer to the nth chooser, and a
     * null entry records a cancel or refusal.
     */
    final List<Uri[]> got = new ArrayList<>();
    final ValueCallback<Uri[]> cb = got::add;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    void choose(MainActivity main, int mode, String type, boolean capture) {
        // Only the mode, the accept type and the capture flag vary; createIntent returns null
        // here, so the intents checked below are built by the app itself.
        TestSupport.web(main).getWebChromeClient().onShowFileChooser(null, cb, new FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        TestSupport.idle();
    }

    /** Answers the intent the chooser started, as the picker app would. */
    Intent answer(MainActivity main, int code, Intent data) {
        // Takes the intent the chooser started, then idles after the result so the app can pass it
        // on to the callback.
        Intent started = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(started, code, data);
        TestSupport.idle();
        return started;
    }

    void assertPicked(MainActivity main, String type, int n) {
        // n is both the file's path segment and its index in got, so calls must come in the order
        // of the chooser answers.
        Uri f = Uri.parse("content://files/" + n);
        Intent started = answer(main, RESULT_OK, new Intent().setData(f));
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        assertEquals(type, started.getType());
        assertArrayEquals(new Uri[]{f}, got.get(n));
    }

    @Test
    public void multipleModePicksSeveralDocumentsCancelGivesNullNoConsentShowsPrivacy() throws Exception {
        MainActivity main = TestSupport.startMain(true);
        Uri a = Uri.parse("content://docs/a"), b = Uri.parse("content://docs/b");
        choose(main, FileChooserParams.MODE_OPEN_MULTIPLE, "application/pdf", false);
        // Two URIs in ClipData, the form a multi-select picker returns, come back to the page in
        // the same order.
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent data = new Intent();
        data.setClipData(clip);
        Intent started = answer(main, RESULT_OK, data);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.getAction());
        assertArrayEquals(new Uri[]{a, b}, got.get(0));

        choose(main, FileChooserParams.MODE_OPEN, "application/pdf", false);
        // A cancel with no data still answers the callback, with null.
        answer(main, RESULT_CANCELED, null);
        assertEquals(2, got.size());
        assertNull(got.get(1));

        TestSupport.reset();
        MainActivity noConsent = TestSupport.startMain(false);
        choose(noConsent, FileChooserParams.MODE_OPEN, "*/*", false);
        // Without consent no picker is started.
        assertNull(shadowOf(noConsent).getNextStartedActivity());
        assertEquals(3, got.size()); // the chooser is answered, so the page can open it again
        assertNull(got.get(2));
        // The privacy dialog is the screen's first fragment.
        assertTrue(noConsent.getSupportFragmentManager().getFragments().get(0)
                instanceof UserAgreementAndPrivacyPolicyDialog);
    }

    @Test
    public void captureTakesPhotoSelectImageOffersGalleryOtherTypesGetOneFile() {
        MainActivity main = TestSupport.startMain(true);
        ComponentName camera = new ComponentName("com.camera", "com.camera.Shoot");
        // A camera app that answers IMAGE_CAPTURE is registered, so the capture intent resolves.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(camera, filter);
        choose(main, FileChooserParams.MODE_OPEN, "image/*", true);
        // The camera returns an empty Intent; the page gets the URI the app put into EXTRA_OUTPUT,
        // so the photo's location comes from the app and not from the result.
        Intent shot = answer(main, RESULT_OK, new Intent());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri photo = got.get(0)[0];
        assertEquals("content://uni.UNI80C747D.fileProvider", "content://" + photo.getAuthority());
        assertEquals(photo, shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        choose(main, FileChooserParams.MODE_OPEN, "selectimage/*", false);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("[拍照, 图库]", dialog.getItems().toString());
        dialog.getRecyclerView().getChildAt(1).performClick();
        TestSupport.idle();
        assertPicked(main, "image/*", 1);

        choose(main, FileChooserParams.MODE_OPEN, "application/pdf", false);
        // Any other type goes straight to a single-file GET_CONTENT with that type.
        assertPicked(main, "application/pdf", 2);
    }
}
