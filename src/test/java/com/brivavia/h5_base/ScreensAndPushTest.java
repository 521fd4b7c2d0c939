/*
 * Drives four screens and the push service under Robolectric, and checks what each one starts,
 * stores, posts or broadcasts. Every test begins from TestSupport.reset, so preferences and static
 * counters from an earlier test cannot leak in. The privacy test relies on call order: the exit
 * click must store its answer before the second WelcomeActivity is built, because that second
 * launch reads the answer to skip the dialog. The push test calls DemoIntentService callbacks
 * directly. It reads the results back through the shadow notification manager, the application's
 * broadcast list and the log.
 */
package com.brivavia.h5_base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SPUtils;
import com.brivavia.h5_base.constant.Const;
import com.brivavia.h5_base.service.DemoIntentService;
import com.brivavia.h5_base.service.DemoPushService;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/** Jobs 2, 3, 19, 20: privacy dialog exit and links, page screen, push messages, about screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensAndPushTest {

    @Before
    public void setUp() throws Exception {
        // Clears preferences, Const.MESSAGE_COUNT and other static fields; without this the badge
        // counts in the push test would not start from 1.
        TestSupport.reset();
    }

    /**
     * Pops the next start recorded on the activity's shadow, so each call consumes one start; if
     * nothing was started the result is null and the chained call fails the test.
     */
    private static String started(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void privacyDialogLinksAndExitGoOn() {
        // setup() runs create, start and resume, so the consent dialog is already added; idle lets
        // the fragment transaction commit before the fragment list is read.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.idle();
        // The dialog is expected to be the only fragment, hence index 0.
        DialogFragment dialog = (DialogFragment) welcome.getSupportFragmentManager().getFragments().get(0);
        TextView tv = dialog.requireView().findViewById(R.id.tvContent);
        Spanned text = (Spanned) tv.getText();
        String[] pages = {"UserAgreement", "PrivacyPolicy"};
        // Character offsets where the two links are expected; each getSpans call looks at a
        // six-character window from its offset and must find exactly one ClickableSpan, so a
        // shifted link text fails here.
        int[] starts = {50, 57};
        for (int i = 0; i < 2; i++) {
            ClickableSpan[] spans = text.getSpans(starts[i], starts[i] + 6, ClickableSpan.class);
            assertEquals(1, spans.length);
            // Clicking a span starts WebViewActivity with the asset page in the "Path" extra; each
            // loop iteration consumes that start before the next click.
            spans[0].onClick(tv);
            Intent page = shadowOf(welcome).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("file:///android_asset/" + pages[i] + ".html", page.getStringExtra("Path"));
        }
        // Exit still goes on into the app; the stored "2" is what the next launch reads.
        dialog.requireView().findViewById(R.id.btnExit).performClick();
        TestSupport.idle();
        assertEquals("2", SPUtils.getInstance(Const.LOCAL_INFO).getString(Const.PRIVACY_POLICY));
        assertEquals(MainActivity.class.getName(), started(welcome));
        assertTrue(welcome.isFinishing());

        // With "2" stored the next start shows no dialog and goes straight on.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.idle();
        // An empty fragment list shows the dialog was never added.
        assertTrue(welcome.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(MainActivity.class.getName(), started(welcome));
    }

    @Test
    public void pageScreenLoadsPathAndGoesBackThenCloses() {
        String url = "file:///android_asset/PrivacyPolicy.html";
        // The page screen takes the same "Path" extra that the privacy links send.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("Path", url))
                .setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web));
        assertEquals(url, web.getLastLoadedUrl());
        // Three history entries leave the view at index 2, so two goBack calls are possible before
        // it reaches index 0.
        web.pushEntryToHistory(url);
        web.pushEntryToHistory("file:///android_asset/a.html");
        web.pushEntryToHistory("file:///android_asset/b.html");
        // The in-page back button and the header's left button both go back in the web view rather
        // than closing the screen; each click is one goBack.
        page.findViewById(R.id.btnBack1).performClick();
        TestSupport.idle();
        page.findViewById(R.id.header_left).performClick();
        TestSupport.idle();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        // No history left: the back key closes the screen.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Still 2: with no earlier entry, the back key finishes the activity instead of calling
        // goBack a third time.
        assertEquals(2, web.getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void pushPayloadPostsNotificationAndArrivalRaisesBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DemoIntentService service = Robolectric.setupService(DemoIntentService.class);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
        // A body that is not valid JSON is dropped and no notification is posted.
        service.onReceiveMessageData(service, new GTTransmitMessage("{oops".getBytes(), "t0", "m0"));
        assertEquals(0, nm.size());
        // The channelId value "7" becomes the notification id, which is why getNotification(7)
        // finds it.
        service.onReceiveMessageData(service, new GTTransmitMessage(
                "{\"title\":\"T\",\"content\":\"C\",\"channelId\":\"7\"}".getBytes(), "t1", "m1"));
        assertEquals(1, nm.size());
        Notification n = nm.getNotification(7);
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("C", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Android 12+ refuses this tap intent (no mutability flag) to apps that target 31 or more.
        assertEquals(30, app.getApplicationInfo().targetSdkVersion);

        // Clears earlier log lines so the feedback check reads only what the two arrivals log.
        ShadowLog.clear();
        for (int i = 1; i <= 2; i++) {
            service.onNotificationMessageArrived(service, new GTNotificationMessage("t" + i, "m" + i));
            // Each arrival raises Const.MESSAGE_COUNT by one from the reset value 0, so it reads 1
            // after the first arrival and 2 after the second.
            assertEquals(i, Const.MESSAGE_COUNT);
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // The newest broadcast is the badge update for this arrival, and its badge_count
            // matches the counter.
            Intent badge = sent.get(sent.size() - 1);
            assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
            assertEquals(i, badge.getIntExtra("badge_count", -1));
        }
        String feedback = ShadowLog.getLogsForTag("PushManager").toString();
        // The second arrival logs two feedback lines with its task and message ids, one for each
        // action id.
        assertTrue(feedback, feedback.contains("taskId=t2 messageId=m2 actionId=60001"));
        assertTrue(feedback, feedback.contains("taskId=t2 messageId=m2 actionId=60002"));
        // getServiceInfo throws if DemoPushService is not declared for the app, so this line
        // checks the manifest entry.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, DemoPushService.class), 0));
    }

    @Test
    public void aboutScreenShowsTitleAndVersionAndCloses() {
        // The header shows the about title, and the version text shows version name 2.2.5 after
        // its label.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.header_title)).getText().toString());
        assertEquals("版本:2.2.5", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // The header's left button closes the screen.
        about.findViewById(R.id.header_left).performClick();
        assertTrue(about.isFinishing());
    }
}
