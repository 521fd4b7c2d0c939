/*
 * Robolectric tests for the location and QR scan bridges of the main screen. Location fixes are
 * injected through ShadowLocationManager, and addresses through the shadow of the geocoder held by
 * the activity's location client; the tests then follow the JavaScript the page receives until
 * updates stop and the activity is destroyed. Denied location permissions are checked for their
 * two dialogs, and scan results coming back on two request codes are checked to reach
 * scanQrCodeCallback.
 */
package com.brivavia.h5_base;

import static android.Manifest.permission.*;
import static com.brivavia.h5_base.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.blankj.utilcode.util.SPUtils;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

/** Jobs 6-7: location and QR scan bridges. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Builds a GPS fix whose wall time and elapsed realtime match, with milliseconds times
     * 1_000_000 giving nanoseconds (1_000 ms becomes 1_000_000_000 ns). It then idles so the app's
     * listener can post the callback script.
     */
    private static void fix(ShadowLocationManager lm, double lng, double lat, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(lat);
        l.setTime(time);
        l.setElapsedRealtimeNanos(time * 1_000_000);
        lm.simulateLocation(l);
        idle();
    }

    @Test
    public void locationFixesGoToCallbackUntilStopped() throws Exception {
        // Permissions and privacy consent are set before the activity is built by hand, keeping
        // the controller for the destroy step below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        SPUtils.getInstance("LOCAL_INFO").put("PRIVACY_POLICY", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        ShadowLocationManager lm = shadowOf((LocationManager) main.getSystemService(LocationManager.class));
        // The fix is in place before getLocation, and the geocoder knows no address yet, so the
        // first callback has a null address.
        fix(lm, 116.5, 39.25, 1_000);
        bridge(main, "getLocation", "cb");
        bridge(main, "getLocation", "cb"); // the page asks again: one client runs
        assertEquals("javascript:cb('{\"lng\":\"116.5\",\"lat\":\"39.25\",\"address\":null}')",
                web(main).getLastEvaluatedJavascript());
        // The device's geocoder knows an address for the next fix; it has no sub-locality.
        Address found = new Address(Locale.CHINA);
        found.setLocality("杭州市");
        found.setThoroughfare("文一路");
        found.setAddressLine(0, "浙江省杭州市文一路");
        // The geocoder is a private field of the private location client, so reflection gives the
        // test its instance to shadow.
        Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mLocationClient"), "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(found));
        fix(lm, 120.75, 30.5, 60_000);
        // The address is the locality followed by the thoroughfare with nothing between them (杭州市
        // + 文一路); the full address line is not used.
        assertEquals("javascript:cb('{\"lng\":\"120.75\",\"lat\":\"30.5\",\"address\":\"杭州市文一路\"}')",
                web(main).getLastEvaluatedJavascript());
        bridge(main, "stopLocationUpdates");
        fix(lm, 1, 2, 120_000);
        // After stopLocationUpdates the fix at (1, 2) produces no script, so the last one is still
        // the 120.75 callback.
        assertTrue(web(main).getLastEvaluatedJavascript().contains("120.75"));
        bridge(main, "getLocation", "cb");
        controller.destroy();
        fix(lm, 3, 4, 180_000);
        // Once the activity is destroyed, a fix at longitude 3 produces no callback; Double's text
        // for 3 would be "3.0".
        assertFalse(web(main).getLastEvaluatedJavascript().contains("\"lng\":\"3.0\""));
    }

    @Test
    public void deniedLocationShowsBothSettingsDialogs() throws Exception {
        // No location permission is granted, so getLocation makes the activity request it.
        MainActivity main = startMain(true);
        bridge(main, "getLocation", "cb");
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        // Both requested permissions are denied, answering the exact request the activity made.
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("本应用缺少必要权限", shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getTitle());
        assertEquals("本应用没有权限操作", shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(1)).getTitle());
        // A denial leads to both settings dialogs and sends nothing to the page.
        assertNull(web(main).getLastEvaluatedJavascript());
    }

    @Test
    public void scanResultsGoToScanCallback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        MainActivity main = startMain(true);
        bridge(main, "startScanQrCode");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ZXingScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The scanner started by the bridge uses request code 3002.
        assertEquals(3002, started.requestCode);
        // A cancelled scan sends nothing to the page.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        assertNull(web(main).getLastEvaluatedJavascript());

        // No activity was started for code 3001, so its result is delivered directly; the HmsScan
        // extra with result code 0 yields its text to the same callback.
        shadowOf(main).callOnActivityResult(3001, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", new HmsScan("text")).putExtra("SCAN_RESULT_CODE", 0));
        assertEquals("javascript:scanQrCodeCallback('text')", web(main).getLastEvaluatedJavascript());
    }
}
