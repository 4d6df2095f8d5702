/*
 * Button whose background is regenerated from its current normal color, pressed color and shape
 * each time one of those values changes.
 */
package com.zenlenix.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;

/**
 * 圆角（或圆形）按钮，背景由常态色和按下色生成
 */
public class RoundTextView extends Button {
    private int normalColor = Color.TRANSPARENT;
    private int pressedColor = Color.TRANSPARENT;
    private boolean circle = false;
    private LayoutHelper utils;

    /**
     * @param text 按钮上显示的字符，'\0' 表示不显示
     */
    public RoundTextView(Context context, char text) {
        // The colors start as transparent, so until the setters are called the button has no
        // visible background.
        super(context);
        utils = new LayoutHelper(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        // The character '\0' means no label. Any other character becomes a one-character label.
        if (text != '\0') {
            setText(String.valueOf(text));
        }
        updateBackground();
    }

    public void setFontColor(int color) {
        setTextColor(color);
    }

    public void setTextStyle(int style) {
        setTypeface(Typeface.defaultFromStyle(style));
    }

    /**
     * Each setter rebuilds the whole background, so the order in which the setters are called does
     * not matter.
     */
    public void setCircle(boolean circle) {
        this.circle = circle;
        updateBackground();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        updateBackground();
    }

    public void setPressedColor(int color) {
        pressedColor = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must come before the empty state set, because the empty set matches
        // every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createShape(pressedColor));
        drawable.addState(new int[]{}, createShape(normalColor));
        setBackgroundDrawable(drawable);
    }

    private GradientDrawable createShape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (circle) {
            // A circular shape uses an oval and ignores the corner radius. Square buttons make it
            // a true circle.
            drawable.setShape(GradientDrawable.OVAL);
        } else {
            drawable.setCornerRadius(utils.dpToPx(4f));
        }
        return drawable;
    }
}
