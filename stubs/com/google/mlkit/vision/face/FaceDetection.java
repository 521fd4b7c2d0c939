// Stand-in for ML Kit's FaceDetection (not served by any registry): no face detection model exists
// here, so every process() call returns a Task that has failed with IllegalStateException.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector() {
            @Override
            public Task<List<Face>> process(InputImage image) {
                return Tasks.forException(
                        new IllegalStateException("No face detection model is available"));
            }

            @Override
            public void close() {
            }
        };
    }
}
