/*
 * Chooses a camera preview size that has a matching picture size with the same aspect ratio
 * (within 0.01), and whose aspect ratio is closest to the requested width/height. It returns that
 * pair, or null when no candidate comes within 0.15.
 */
package tormetra.apps.mwananchi.thirdparty.utilities;

import android.hardware.Camera;

import java.util.List;

import tormetra.apps.mwananchi.thirdparty.common.CameraSource;

public class SizeController {
    private static final float ASPECT_RATIO_TOLERANCE = 0.01f;

    /**
     * Largest aspect ratio difference accepted when choosing a preview size.
     */
    private static final double MAX_ASPECT_DISTORTION = 0.15;

    public static CameraSource.SizePair generateValidPreviewSize(Camera camera, int width, int height) {
        Camera.Parameters parameters = camera.getParameters();

        double screenAspectRatio = width / (double) height;

        // Calculate size.
        CameraSource.SizePair sizePair = null;
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();

        // Starting at the cap means a pair is kept only when its distortion is strictly below
        // 0.15. When two sizes tie, the earlier preview size wins.
        double minAspectDistortion = MAX_ASPECT_DISTORTION;

        for (Camera.Size previewSize : supportedPreviewSizes) {
            float previewAspectRatio = (float) previewSize.width / (float) previewSize.height;

            for (Camera.Size pictureSize : supportedPictureSizes) {
                float pictureAspectRatio = (float) pictureSize.width / (float) pictureSize.height;
                if (Math.abs(previewAspectRatio - pictureAspectRatio) < ASPECT_RATIO_TOLERANCE) {
                    CameraSource.SizePair potentialPair =
                            new CameraSource.SizePair(previewSize, pictureSize);
                    boolean isCandidatePortrait = previewSize.width < previewSize.height;
                    // The size is normalised to short side over long side, giving a ratio of at
                    // most 1. For example, with width 1080 and height 1920 the target is 0.5625: a
                    // preview of 1280x720 gives 0.5625 (distortion 0), while 640x480 gives 0.75
                    // (distortion 0.1875, rejected).
                    int maybeFlippedWidth = isCandidatePortrait ? previewSize.width : previewSize.height;
                    int maybeFlippedHeight = isCandidatePortrait ? previewSize.height : previewSize.width;
                    double aspectRatio = maybeFlippedWidth / (double) maybeFlippedHeight;
                    double distortion = Math.abs(aspectRatio - screenAspectRatio);
                    if (distortion < minAspectDistortion) {
                        minAspectDistortion = distortion;
                        sizePair = potentialPair;
                    }
                    // Only the first matching picture size is paired with each preview size.
                    break;
                }
            }
        }

        return sizePair;
    }
}
