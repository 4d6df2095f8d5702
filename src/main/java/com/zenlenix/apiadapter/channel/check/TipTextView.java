/*
 * Builds a small tip label: a TextView whose constructor sets a rounded, filled background,
 * wrap-content list layout parameters, light text at size 12 and equal padding on all four sides.
 * LayoutHelper converts the dp sizes for padding and corner radius into pixels for the given
 * context.
 */
package com.zenlenix.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.AbsListView;
import android.widget.TextView;

final class TipTextView extends TextView {

    private LayoutHelper layoutHelper;

    public TipTextView(Context context) {
        super(context);
        layoutHelper = new LayoutHelper(context);

        // The background is built here, after layoutHelper is assigned, because createBackground
        // needs it to convert the corner radius.
        this.setBackgroundDrawable(createBackground());
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        this.setTextColor(Color.parseColor("#F8F8FF"));
        this.setTextSize(12);
        // 6 dp is converted once and then used for all four sides.
        int padding = layoutHelper.dpToPx(6);
        this.setPadding(padding, padding, padding, padding);
    }

    private Drawable createBackground() {
        int fillColor = Color.parseColor("#545454");
        int roundRadius = layoutHelper.dpToPx(4f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setCornerRadius(roundRadius);
        return gradientDrawable;
    }
}
