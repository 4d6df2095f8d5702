package com.zenlenix.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.AbsListView;
import android.widget.TextView;

final class TipTextView extends TextView {

    private LayoutHelper density;

    public TipTextView(Context context) {
        super(context);
        density = new LayoutHelper(context);

        this.setBackgroundDrawable(createBackground());
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        this.setTextColor(Color.parseColor("#F8F8FF"));
        this.setTextSize(12);
        int _6dp = density.dpToPx(6);
        this.setPadding(_6dp, _6dp, _6dp, _6dp);
    }

    private Drawable createBackground() {
        int fillColor = android.graphics.Color.parseColor("#545454");
        int roundRadius = density.dpToPx(4f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setCornerRadius(roundRadius);
        return gradientDrawable;
    }
}
