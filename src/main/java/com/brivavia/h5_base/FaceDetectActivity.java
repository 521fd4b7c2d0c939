/*
 * Front-camera face check that returns RESULT_OK once faces have been seen often enough. onCreate
 * builds a fast ML Kit face detector and starts the camera either directly or after the permission
 * request. startCamera binds a preview and an analyzer to the activity lifecycle, and the analyzer
 * sends each frame to the detector on a single background thread. Every detection result lands in
 * updateFaceStatus, which counts face frames on the UI thread. onDestroy shuts down the executor
 * and the detector.
 */
package com.brivavia.h5_base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.brivavia.h5_base.base.BaseActivity;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceDetectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code checked in onRequestPermissionsResult to recognise this camera request.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1001;
    private PreviewView previewView;
    private TextView tvFaceStatus;
    /**
     * A single thread, so frames are analysed one at a time and in order; it is shut down in
     * onDestroy.
     */
    private ExecutorService cameraExecutor;
    FaceDetector faceDetector;

    /**
     * Set once the result is delivered, so callbacks that arrive afterwards cannot call setResult
     * and finish a second time.
     */
    private boolean isChecked = false;
    /**
     * Counts every frame with a face. Frames without one do not reset it, so the hits need not be
     * consecutive.
     */
    private int checkNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detect);
        previewView = findViewById(R.id.previewView);
        tvFaceStatus = findViewById(R.id.tv_face_status);
        cameraExecutor = Executors.newSingleThreadExecutor();

        // 1. 配置人脸检测器选项
        FaceDetectorOptions options =
                new FaceDetectorOptions.Builder()
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST) // 速度优先
                        .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)     // 不获取面部关键点
                        .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE) // 不获取分类信息
                        .setMinFaceSize(0.15f) // 设置最小检测人脸占比
                        .build();
        // Faces smaller than 0.15 of the image are ignored, and only face presence is computed,
        // with no landmarks or classifications.
        faceDetector = FaceDetection.getClient(options);

        // 检查权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        // The provider future completes asynchronously. The listener runs on the main executor
        // because CameraX lifecycle binding has to happen on the main thread.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                // 预览配置
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

                // 图像分析配置
                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(
                                ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();

                // 设置分析器（每帧处理）
                imageAnalysis.setAnalyzer(cameraExecutor, new ImageAnalysis.Analyzer() {
                    // Keep-only-latest backpressure drops frames that arrive while one is still
                    // being processed. A new frame is delivered only after the current ImageProxy
                    // is closed, which the complete listener does whether detection succeeds or
                    // fails.
                    @Override
                    public void analyze(@NonNull ImageProxy imageProxy) {
                        // 1. 将 ImageProxy 转换为 InputImage
                        @SuppressLint("UnsafeOptInUsageError") InputImage inputImage =
                                InputImage.fromMediaImage(
                                        imageProxy.getImage(),
                                        imageProxy.getImageInfo().getRotationDegrees());

                        // 2. 提交给人脸检测器
                        faceDetector.process(inputImage)
                                .addOnSuccessListener(faces -> {
                                    // 3. 处理结果 - 判断是否有人脸
                                    boolean hasFace = !faces.isEmpty();
                                    updateFaceStatus(hasFace);
                                })
                                .addOnFailureListener(e -> {
                                    // 检测失败，视为未检测到人脸
                                    updateFaceStatus(false);
                                })
                                .addOnCompleteListener(task -> {
                                    // 4. 重要：关闭 ImageProxy 以释放资源
                                    imageProxy.close();
                                });
                    }
                });

                // 选择前置摄像头并绑定
                CameraSelector cameraSelector = new CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                        .build();

                // Ties camera start and stop to this activity's lifecycle, so the camera itself
                // needs no manual release.
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis);

            } catch (ExecutionException | InterruptedException e) {
                // If the provider cannot be obtained, the error is only printed and the preview
                // stays blank.
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * All state changes are posted through runOnUiThread, so the counter, the flag and the text
     * view are touched only on the UI thread. Example: the 31st face frame makes checkNum 31,
     * which is greater than 30, so it sets isChecked, returns RESULT_OK with an empty Intent and
     * finishes; later frames only increment the counter.
     */
    final void updateFaceStatus(boolean hasFace) {
        runOnUiThread(() -> {
            if (hasFace) {
                checkNum = checkNum + 1;
                if (!isChecked && checkNum > 30) {

                    isChecked = true;
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            } else {
                // Set only on a miss. It stays visible when faces are found again, because the
                // face branch never changes the text.
                tvFaceStatus.setText("❌ 未检测到人脸");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                tvFaceStatus.setText("请授予摄像头权限才能使用");
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown stops the analysis thread from taking new work; the detector is closed after
        // it.
        cameraExecutor.shutdown();
        if (faceDetector != null) {
            faceDetector.close();
        }
    }
}
