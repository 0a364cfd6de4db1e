package tormetra.apps.mwananchi.thirdparty.common;

import android.hardware.Camera;

/**
 * Camera source; holds the preview and picture size pairing that SizeController chooses.
 */
public class CameraSource {

    /**
     * A preview size and a picture size of the same aspect ratio.
     */
    public static class SizePair {
        private final Camera.Size preview;
        private final Camera.Size picture;

        public SizePair(Camera.Size previewSize, Camera.Size pictureSize) {
            preview = previewSize;
            picture = pictureSize;
        }
    }
}
