package tormetra.apps.mwananchi.thirdparty.common;

import android.graphics.Bitmap;
import android.media.Image;

/** An interface to process the images with different vision detectors and custom image models. */
public interface VisionImageProcessor {

    /** Processes a bitmap image. */
    void process(Bitmap bitmap, GraphicOverlay graphicOverlay);

    /** Processes an image, e.g. for the Camera2 live preview case. */
    void process(Image image, int rotation, GraphicOverlay graphicOverlay);

    /** Stops the underlying machine learning model and release resources. */
    void stop();
}
