/*
 * Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview, not served by any
 * registry): an overlay on the activity's window that dims everything but its target, shows the
 * tooltip below the target (above it when the target is in the lower half) and goes away on a
 * touch.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MaterialShowcaseView extends FrameLayout {

    private final Activity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private View target;
    private ShowcaseTooltip tooltip;
    private boolean rectangle;
    private int tooltipMargin;
    private int shapePadding;
    private boolean dismissOnTouch;
    private Runnable onDismissed;

    private MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        paint.setColor(0xDD335075);
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    /** Adds the overlay to the activity's window; onDismissed runs when a touch removes it. */
    void show(Runnable onDismissed) {
        // Nothing is delayed or animated, and the overlay appears at once, where the library fades
        // it in.
        this.onDismissed = onDismissed;
        if (tooltip != null)
            addView(tooltip.textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The target's bounds in this overlay, widened by the shape padding; null with no target. */
    private Rect targetBounds() {
        if (target == null)
            return null;
        int[] at = new int[2];
        int[] self = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(self);
        Rect r = new Rect(at[0] - self[0], at[1] - self[1], at[0] - self[0] + target.getWidth(), at[1] - self[1] + target.getHeight());
        r.inset(-shapePadding, -shapePadding);
        return r;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rect r = targetBounds();
        if (tooltip == null || r == null)
            return;
        View box = tooltip.textView;
        box.setTranslationX(Math.max(0, Math.min(r.left, getWidth() - box.getWidth())));
        box.setTranslationY(r.centerY() < getHeight() / 2 ? r.bottom + tooltipMargin : r.top - tooltipMargin - box.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        Rect r = targetBounds();
        if (r != null) {
            if (rectangle)
                path.addRect(r.left, r.top, r.right, r.bottom, Path.Direction.CW);
            else
                path.addCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2f, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The overlay is removed at once on release, without the fade-out the library plays.
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismissed != null)
                onDismissed.run();
        }
        // Every touch is consumed, even one on the target, which the library can let through when
        // the target is set touchable.
        return true;
    }

    public static class Builder {

        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setToolTip(ShowcaseTooltip tooltip) {
            view.tooltip = tooltip;
            return this;
        }

        public Builder withRectangleShape() {
            view.rectangle = true;
            return this;
        }

        public Builder setTooltipMargin(int margin) {
            view.tooltipMargin = Math.round(margin * view.getResources().getDisplayMetrics().density);
            return this;
        }

        public Builder setShapePadding(int padding) {
            view.shapePadding = Math.round(padding * view.getResources().getDisplayMetrics().density);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            view.paint.setColor(maskColour);
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
