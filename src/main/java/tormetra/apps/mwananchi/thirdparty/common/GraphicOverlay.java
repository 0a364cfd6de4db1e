package tormetra.apps.mwananchi.thirdparty.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view that a VisionImageProcessor draws its results on.
 */
public class GraphicOverlay extends View {

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
