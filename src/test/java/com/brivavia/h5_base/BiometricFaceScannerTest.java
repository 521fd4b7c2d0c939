package com.brivavia.h5_base;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;

/** Jobs 15-17: biometric bridge, face check screen, scanner screen. */
@RunWith(RobolectricTestRunner.class)
public class BiometricFaceScannerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void bioCheckStoresSendsAndChecksUserInfo() throws Exception {
        MainActivity main = TestSupport.startMain(true);
        String info = "{\"id\":\"7\"}";
        TestSupport.bridge(main, "setBioCheck", "setUserInfo", info);
        assertEquals(info, SPUtils.getInstance().getString("user_info"));
        TestSupport.bridge(main, "setBioCheck", "getUserInfo", "");
        assertEquals("javascript:getUserInfoCallback('" + info + "')",
                TestSupport.web(main).getLastEvaluatedJavascript());

        ((ShadowBiometricManager) Shadow.extract(main.getSystemService(BiometricManager.class)))
                .setCanAuthenticate(true);
        TestSupport.bridge(main, "setBioCheck", "checkBio", "");
        ShadowBiometricPrompt.failCurrentSessionOnce();
        TestSupport.idle();
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
        assertFalse(TestSupport.web(main).getLastEvaluatedJavascript().contains("checkBio"));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TestSupport.idle();
        assertEquals("javascript:checkBioCallback('" + info + "')",
                TestSupport.web(main).getLastEvaluatedJavascript());

        TestSupport.bridge(main, "setBioCheck", "checkFace", "");
        Intent face = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FaceDetectActivity.class.getName(), face.getComponent().getClassName());
        shadowOf(main).receiveResult(face, RESULT_OK, new Intent());
        assertEquals("javascript:checkFaceCallback('" + info + "')",
                TestSupport.web(main).getLastEvaluatedJavascript());
    }

    @Test
    public void faceCheckNeedsMoreThanThirtyFaceFramesAndCameraPermission() {
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("1", front);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FaceDetectActivity face = Robolectric.buildActivity(FaceDetectActivity.class).setup().get();
        TextView status = face.findViewById(R.id.tv_face_status);
        for (int i = 0; i < 30; i++) {
            face.updateFaceStatus(i != 15);
            face.updateFaceStatus(i == 15);
        }
        TestSupport.idle();
        assertEquals("❌ 未检测到人脸", status.getText().toString());
        assertFalse(face.isFinishing());
        face.updateFaceStatus(true);
        TestSupport.idle();
        assertTrue(face.isFinishing());
        assertEquals(RESULT_OK, shadowOf(face).getResultCode());

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        face = Robolectric.buildActivity(FaceDetectActivity.class).setup().get();
        assertEquals(1001, shadowOf(face).getLastRequestedPermission().requestCode);
        face.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请授予摄像头权限才能使用",
                ((TextView) face.findViewById(R.id.tv_face_status)).getText().toString());
        assertFalse(face.isFinishing());
    }

    @Test
    public void scannerDecodesOnceWithTheIntentsPromptAndFormats() throws Exception {
        MainActivity main = TestSupport.startMain(true);
        Intent scan = new IntentIntegrator(main).setDesiredBarcodeFormats("QR_CODE").setPrompt("p")
                .setCaptureActivity(ZXingScannerActivity.class).createScanIntent();
        ZXingScannerActivity scanner = Robolectric.buildActivity(ZXingScannerActivity.class, scan).setup().get();
        DecoratedBarcodeView dbv = scanner.findViewById(R.id.dbv_custom);
        assertEquals("p", dbv.getStatusView().getText().toString());
        Field mode = BarcodeView.class.getDeclaredField("decodeMode");
        mode.setAccessible(true);
        assertEquals("SINGLE", mode.get(dbv.getBarcodeView()).toString());
        Decoder decoder = dbv.getBarcodeView().getDecoderFactory().createDecoder(new HashMap<>());
        assertEquals("hi", decoder.decode(image(BarcodeFormat.QR_CODE)).getText());
        assertNull(decoder.decode(image(BarcodeFormat.CODE_128)));
    }

    static RGBLuminanceSource image(BarcodeFormat format) throws Exception {
        BitMatrix m = new MultiFormatWriter().encode("hi", format, 200, 200);
        int[] px = new int[200 * 200];
        for (int i = 0; i < px.length; i++) px[i] = m.get(i % 200, i / 200) ? 0xFF000000 : -1;
        return new RGBLuminanceSource(200, 200, px);
    }
}
