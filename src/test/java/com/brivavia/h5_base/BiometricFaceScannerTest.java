/*
 * Robolectric tests for three features of the app. The first is the biometric bridge, which keeps
 * the page's user info in the default SPUtils store and returns it through JavaScript callbacks
 * after a fingerprint or face check. The second is the face check screen, fed synthetic YUV frames
 * through the CameraX ImageAnalysis it bound; that use case and its analyzer are found by
 * reflection. The third is the scanner screen, which gets a ZXing-encoded frame through the
 * barcode view's own decoder and result handler. Each test starts from TestSupport.reset() and
 * reaches the bridge through TestSupport.bridge.
 */
package com.brivavia.h5_base;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.biometrics.BiometricManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.widget.TextView;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.blankj.utilcode.util.SPUtils;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.SourceData;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executor;

/** Jobs 15-17: biometric bridge, face check screen, scanner screen. */
@RunWith(RobolectricTestRunner.class)
public class BiometricFaceScannerTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test begins from what TestSupport.reset sets up and not
        // from preferences or activities left by an earlier test.
        TestSupport.reset();
    }

    @Test
    public void bioCheckStoresSendsAndChecksUserInfo() throws Exception {
        // The true argument starts the main screen with privacy consent given; MainShellTest shows
        // that without it the bridge stores nothing and shows the privacy dialog instead.
        MainActivity main = TestSupport.startMain(true);
        String info = "{\"id\":\"7\"}";
        // setUserInfo stores the argument string unchanged under "user_info", and the later
        // callbacks echo exactly this string inside single quotes, so it must not contain a single
        // quote.
        TestSupport.bridge(main, "setBioCheck", "setUserInfo", info);
        assertEquals(info, SPUtils.getInstance().getString("user_info"));
        TestSupport.bridge(main, "setBioCheck", "getUserInfo", "");
        assertEquals("javascript:getUserInfoCallback('" + info + "')",
                TestSupport.web(main).getLastEvaluatedJavascript());

        ((ShadowBiometricManager) Shadow.extract(main.getSystemService(BiometricManager.class)))
                .setCanAuthenticate(true);
        // Biometrics are reported as available just above, so checkBio opens a prompt session that
        // the shadow can first fail and then pass.
        TestSupport.bridge(main, "setBioCheck", "checkBio", "");
        ShadowBiometricPrompt.failCurrentSessionOnce();
        // The prompt's callbacks run on the main looper, so they take effect only after idling.
        TestSupport.idle();
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
        // A failed attempt shows a toast and leaves the page without a checkBio callback; the
        // session stays open for the successful attempt that follows.
        assertFalse(TestSupport.web(main).getLastEvaluatedJavascript().contains("checkBio"));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TestSupport.idle();
        assertEquals("javascript:checkBioCallback('" + info + "')",
                TestSupport.web(main).getLastEvaluatedJavascript());

        TestSupport.bridge(main, "setBioCheck", "checkFace", "");
        Intent face = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FaceDetectActivity.class.getName(), face.getComponent().getClassName());
        // The face screen's result carries an empty Intent, yet the callback gets the stored user
        // info, so checkFaceCallback takes its argument from storage and not from the result data.
        shadowOf(main).receiveResult(face, RESULT_OK, new Intent());
        assertEquals("javascript:checkFaceCallback('" + info + "')",
                TestSupport.web(main).getLastEvaluatedJavascript());
    }

    /** A YUV_420_888 camera frame: flat grey, or with a bright square in the middle of its luma. */
    static final class Frame extends Image {
        /**
         * Index 0 is the 64x64 luma plane, and indexes 1 and 2 are the 32x32 chroma planes, since
         * 4:2:0 sampling halves both sides.
         */
        private final Plane[] planes = new Plane[3];
        /**
         * Written by close() on the analyzer's thread and polled by the test thread, hence
         * volatile.
         */
        volatile boolean closed;

        Frame(boolean content) {
            for (int p = 0; p < 3; p++) {
                int side = p == 0 ? 64 : 32;
                ByteBuffer bytes = ByteBuffer.allocateDirect(side * side);
                for (int i = 0; i < side * side; i++) {
                    // Row and column must each lie within 11 of the centre, giving a 23x23 square;
                    // for luma the centre is 32, so columns and rows 21 to 43 qualify.
                    boolean square = Math.abs(i % side - side / 2) < 12 && Math.abs(i / side - side / 2) < 12;
                    // The absolute put leaves the buffer position at 0, so the analyzer reads from
                    // the first byte; only luma gets 220 inside the square, and all chroma stays
                    // at the neutral 128.
                    bytes.put(i, (byte) (p == 0 && content && square ? 220 : 128));
                }
                planes[p] = new Plane() {
                    // The row stride equals the side and the pixel stride is 1, so the planes are
                    // tightly packed with no padding.
                    public int getRowStride() { return side; }
                    public int getPixelStride() { return 1; }
                    public ByteBuffer getBuffer() { return bytes; }
                };
            }
        }

        public int getFormat() { return ImageFormat.YUV_420_888; }
        public int getWidth() { return 64; }
        public int getHeight() { return 64; }
        public long getTimestamp() { return 0; }
        public int getTransform() { return 0; }
        public int getScalingMode() { return 0; }
        public Plane[] getPlanes() { return planes; }
        public void close() { closed = true; }
    }

    /** Hands one frame, as CameraX's ImageProxy, to the analyzer the screen set; waits until the app closes it. */
    static void frame(ImageAnalysis analysis, boolean content) throws Exception {
        Frame image = new Frame(content);
        // The CameraX wrapper class is not public, so it is built through its Image constructor by
        // reflection.
        Constructor<?> wrap = Class.forName("androidx.camera.core.AndroidImageProxy").getDeclaredConstructor(Image.class);
        wrap.setAccessible(true);
        ImageProxy proxy = (ImageProxy) wrap.newInstance(image);
        // The analyzer and its executor are the ones the screen passed to setAnalyzer, read from
        // private fields.
        ImageAnalysis.Analyzer analyzer = ReflectionHelpers.getField(analysis, "mSubscribedAnalyzer");
        Executor executor = ReflectionHelpers.getField(analysis, "mSubscribedAnalyzerExecutor");
        // The frame runs on the screen's own executor, matching the threading the app sees from a
        // real camera.
        executor.execute(() -> analyzer.analyze(proxy));
        // Waiting for close makes frames go through one at a time, so the frame counts in the face
        // test are exact.
        assertTrue(TestSupport.await(() -> image.closed));
    }

    /** The ImageAnalysis that the screen bound to CameraX. */
    static ImageAnalysis boundAnalysis(ProcessCameraProvider provider) {
        // The provider's bound cameras sit in a private repository, reached through two private
        // fields.
        Object repository = ReflectionHelpers.getField(ReflectionHelpers.getField(provider, "lifecycleCameraProvider"),
                "lifecycleCameraRepository");
        Collection<LifecycleCamera> cameras = ReflectionHelpers.callInstanceMethod(repository, "getLifecycleCameras");
        // The first ImageAnalysis found on any bound camera is returned.
        for (LifecycleCamera camera : cameras) {
            for (UseCase useCase : camera.getUseCases()) {
                if (useCase instanceof ImageAnalysis) {
                    return (ImageAnalysis) useCase;
                }
            }
        }
        // Fails the test plainly when the screen has bound no analysis use case.
        throw new AssertionError("no ImageAnalysis bound");
    }

    @Test
    public void faceCheckNeedsMoreThanThirtyFaceFramesAndCameraPermission() throws Exception {
        // A front-facing, full-level camera that offers two YUV output sizes gives CameraX a
        // device for the screen's front-camera analysis.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics device = shadowOf(front);
        device.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        device.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        device.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        device.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(320, 240)).build());
        Application app = RuntimeEnvironment.getApplication();
        // Registered under id "1" with the shadow camera manager so CameraX can enumerate it.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("1", front);
        // With the camera already granted, the screen binds at once and makes no permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Sets up ML Kit's init provider before the screen starts, so ML Kit is initialised when
        // the screen creates its detector.
        Robolectric.setupContentProvider(MlKitInitProvider.class, "com.brivavia.h5_base.mlkitinitprovider");
        FaceDetectActivity face = Robolectric.buildActivity(FaceDetectActivity.class).setup().get();
        // CameraX starts on its own threads, then the screen binds on the main thread.
        ListenableFuture<ProcessCameraProvider> cameraX = ProcessCameraProvider.getInstance(app);
        // Waits for CameraX's own threads, then idles the main looper so the screen's binding step
        // runs.
        assertTrue(TestSupport.await(cameraX::isDone));
        TestSupport.idle();
        ImageAnalysis analysis = boundAnalysis(cameraX.get());
        TextView status = face.findViewById(R.id.tv_face_status);
        frame(analysis, false);
        // A flat grey frame has no face, so the status view shows the no-face text.
        assertEquals("❌ 未检测到人脸", status.getText().toString());
        // Thirty frames with the bright square leave the screen open; the 31st finishes it with
        // RESULT_OK, so the screen needs more than 30 face frames.
        for (int i = 0; i < 30; i++) {
            frame(analysis, true);
        }
        assertFalse(face.isFinishing());
        frame(analysis, true);
        assertTrue(face.isFinishing());
        assertEquals(RESULT_OK, shadowOf(face).getResultCode());

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        face = Robolectric.buildActivity(FaceDetectActivity.class).setup().get();
        // With the camera denied, the new screen asks for it with request code 1001.
        assertEquals(1001, shadowOf(face).getLastRequestedPermission().requestCode);
        face.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请授予摄像头权限才能使用",
                ((TextView) face.findViewById(R.id.tv_face_status)).getText().toString());
        // A denial only changes the status text; the screen stays open.
        assertFalse(face.isFinishing());
    }

    @Test
    public void scannerDecodesOneCodeWithTheBridgesIntentAndBeep() throws Exception {
        // Granting the camera lets the bridge start the scanner directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The device plays the beep sound it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity main = TestSupport.startMain(true);
        // startScanQrCode takes no argument; the scanner intent below is the one it started for a
        // result.
        TestSupport.bridge(main, "startScanQrCode");
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // The scanner is built from the bridge's own intent, so it sees that intent's extras.
        ZXingScannerActivity scanner = Robolectric.buildActivity(ZXingScannerActivity.class, scan).setup().get();
        DecoratedBarcodeView dbv = scanner.findViewById(R.id.dbv_custom);
        assertEquals("将二维码放入框内", dbv.getStatusView().getText().toString());

        // What the library's decoder thread does with a camera frame that holds a QR code.
        BarcodeView view = dbv.getBarcodeView();
        // The decoder comes from the factory the scanner installed on the view, so its format
        // setup is the one under test.
        Decoder decoder = view.getDecoderFactory().createDecoder(new HashMap<>());
        // A CODE_128 frame decodes to null, so that decoder does not read that format.
        assertNull(decoder.decode(cameraFrame(BarcodeFormat.CODE_128).createSource()));
        SourceData frame = cameraFrame(BarcodeFormat.QR_CODE);
        Result decoded = decoder.decode(frame.createSource());
        // The decode success is posted to the view's private result handler, as the library's
        // decoder thread would, together with the decoded result and its frame.
        Handler results = ReflectionHelpers.getField(view, "resultHandler");
        Message.obtain(results, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(decoded, frame)).sendToTarget();
        // The result is handled on the main looper, so the test waits for the screen to finish.
        assertTrue(TestSupport.await(scanner::isFinishing));
        assertEquals(RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("hi", result.getStringExtra("SCAN_RESULT"));

        // Handing the scanner's result back under the started intent makes the main screen pass
        // the decoded text to scanQrCodeCallback.
        shadowOf(main).receiveResult(scan, RESULT_OK, result);
        assertEquals("javascript:scanQrCodeCallback('hi')", TestSupport.web(main).getLastEvaluatedJavascript());
    }

    /** A camera preview frame (NV21, luma only) showing "hi" in the given format. */
    static SourceData cameraFrame(BarcodeFormat format) throws Exception {
        // ZXing encodes "hi" into a 200x200 module matrix of the requested format.
        BitMatrix code = new MultiFormatWriter().encode("hi", format, 200, 200);
        byte[] luma = new byte[200 * 200];
        // Index i is pixel x = i % 200, y = i / 200 in row-major order; set modules become black
        // (0) and others white (255).
        for (int i = 0; i < luma.length; i++) luma[i] = (byte) (code.get(i % 200, i / 200) ? 0 : 255);
        SourceData frame = new SourceData(luma, 200, 200, ImageFormat.NV21, 0);
        // The crop covers the whole frame, so createSource reads every pixel.
        frame.setCropRect(new Rect(0, 0, 200, 200));
        return frame;
    }
}
