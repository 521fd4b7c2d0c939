/*
 * Robolectric tests of app start-up, each run after TestSupport.reset. The first follows a launch
 * through SplashActivity, WelcomeActivity with the privacy dialog, the Agree button and
 * MainActivity, passing each started intent on to the next activity by hand; the second stores
 * consent first and checks that push starts and the dialog is skipped.
 */
package com.brivavia.h5_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SPUtils;
import com.brivavia.h5_base.dialog.UserAgreementAndPrivacyPolicyDialog;
import com.igexin.sdk.PushManager;
import com.tencent.rfix.loader.app.RFixProxyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: starts the app as a launcher does and prints the screens it reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void launcherStartShowsPrivacyDialogThenPortal() {
        // The test application is SampleProxyApplication, an RFixProxyApplication, and the app's
        // own App object is reached through getRealApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SampleProxyApplication);
        App app = (App) ((RFixProxyApplication) RuntimeEnvironment.getApplication()).getRealApplication();
        assertNotNull(app);
        System.out.println("[start] application: " + app.getClass().getName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records started activities rather than launching them, so the intent is read
        // here and passed to the next buildActivity.
        Intent welcomeIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("[start] screen: " + welcomeIntent.getComponent().getShortClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        // Runs the work posted to the main looper during start-up, after which the dialog fragment
        // is expected to be added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("跳过", ((TextView) welcome.findViewById(R.id.welcome_skip_txt)).getText().toString());
        // Takes the first fragment as the dialog, so no other fragment may be added before it.
        DialogFragment dialog = (DialogFragment) welcome.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof UserAgreementAndPrivacyPolicyDialog);
        assertTrue(dialog.getDialog().isShowing());
        System.out.println("[start] dialog: privacy policy");
        dialog.requireView().findViewById(R.id.btnAgree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing stores "1" under PRIVACY_POLICY in the LOCAL_INFO preferences.
        assertEquals("1", SPUtils.getInstance("LOCAL_INFO").getString("PRIVACY_POLICY"));

        Intent mainIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        String url = shadowOf((WebView) main.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals("https://portal.campus.example/mobile/", url);
        System.out.println("[start] screen: MainActivity loads " + url);
    }

    @Test
    public void consentAtStartInitialisesPushAndSkipsTheDialog() {
        App app = (App) ((RFixProxyApplication) RuntimeEnvironment.getApplication()).getRealApplication();
        SPUtils.getInstance("LOCAL_INFO").put("PRIVACY_POLICY", "1");
        // onCreate is called a second time by hand so that start-up code sees the stored consent.
        app.onCreate();
        assertNotNull(PushManager.getInstance().getClientid(app));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // No fragment means no dialog, and the next started activity must be MainActivity.
        assertTrue(welcome.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
