/*
 * Stand-in for MaterialShowcaseView's ShowcaseTooltip (uk.co.deanwild.materialshowcaseview, not
 * served by any registry): the text box shown beside a showcased view.
 */
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * Builds a TextView padded 12 dp on a white background; chained calls set its corner radius in dp,
 * its text colour and its text.
 */
public class ShowcaseTooltip {

    final TextView textView;
    private final GradientDrawable background = new GradientDrawable();

    private ShowcaseTooltip(Context context) {
        textView = new TextView(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        background.setColor(Color.WHITE);
        textView.setBackground(background);
    }

    public static ShowcaseTooltip build(Context context) {
        return new ShowcaseTooltip(context);
    }

    /** Rounds the box's corners by radius dp. */
    public ShowcaseTooltip corner(int radius) {
        background.setCornerRadius(radius * textView.getResources().getDisplayMetrics().density);
        return this;
    }

    public ShowcaseTooltip textColor(int textColor) {
        textView.setTextColor(textColor);
        return this;
    }

    public ShowcaseTooltip text(String text) {
        textView.setText(text);
        return this;
    }
}
