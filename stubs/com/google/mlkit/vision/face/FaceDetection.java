// Stand-in for ML Kit's FaceDetection (not served by any registry): no face detection model exists
// here, so the detector only looks at the frame's luma (plane 0 of the InputImage's media image). A
// frame whose largest and smallest Y values differ by more than a small threshold gives one Face; a
// flat frame, like a covered or blank camera, gives none.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class FaceDetection {
    /** Y values closer together than this are sensor noise on a flat frame. */
    private static final int MIN_LUMA_RANGE = 16;

    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector() {
            @Override
            public Task<List<Face>> process(InputImage image) {
                ByteBuffer luma = image.getMediaImage().getPlanes()[0].getBuffer().duplicate();
                luma.rewind();
                int min = 255;
                int max = 0;
                while (luma.hasRemaining()) {
                    int y = luma.get() & 0xFF;
                    min = Math.min(min, y);
                    max = Math.max(max, y);
                }
                List<Face> faces = max - min > MIN_LUMA_RANGE
                        ? Collections.singletonList(new Face()) : Collections.emptyList();
                return Tasks.forResult(faces);
            }

            @Override
            public void close() {
            }
        };
    }
}
