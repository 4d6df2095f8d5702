/*
 * Turns dp values into pixels using the display density captured at construction, and builds the
 * layout parameters and rounded backgrounds used by the check screens. The various createParams
 * overloads only forward to the two dp-based builders. The createLinearParams methods are for
 * widths and heights already in pixels, although their margins are still converted from dp.
 */
package com.zenlenix.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.LinearLayout;

/**
 * 检测界面的布局参数与背景工具
 * 常量尺寸按 dp 换算，计算得到的像素尺寸原样使用；MATCH_PARENT / WRAP_CONTENT 不换算
 */
public final class LayoutHelper {
    private final float density;

    public LayoutHelper(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel. For example, with density 2.75,
     * 10dp becomes 27.5 + 0.5 = 28.0, which gives 28px.
     */
    public int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    // 负值为 MATCH_PARENT / WRAP_CONTENT，原样返回
    private int size(int dp) {
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative. Converting them would produce
        // wrong pixel sizes, so they pass through unchanged.
        return dp < 0 ? dp : dpToPx(dp);
    }

    /**
     * 宽高为 dp
     */
    public LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(size(width), size(height));
    }

    /**
     * 宽高与边距均为 dp
     */
    public LinearLayout.LayoutParams createMarginLayoutParams(int width, int height, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = createLayoutParams(width, height);
        params.setMargins(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
        return params;
    }

    /**
     * Same as createLayoutParams: width and height are in dp.
     */
    public LinearLayout.LayoutParams createParams(int width, int height) {
        return createLayoutParams(width, height);
    }

    public LinearLayout.LayoutParams createParams(int width, int height, int left, int top, int right, int bottom) {
        return createMarginLayoutParams(width, height, left, top, right, bottom);
    }

    public LinearLayout.LayoutParams createParamsWithMargins(int width, int height, int left, int top, int right, int bottom) {
        return createMarginLayoutParams(width, height, left, top, right, bottom);
    }

    /**
     * 宽高为按屏幕计算好的像素值
     */
    public LinearLayout.LayoutParams createLinearParams(int width, int height) {
        // Width and height are used as raw pixels, so callers must not pass dp values here.
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * 宽高为像素值，边距为 dp
     */
    public LinearLayout.LayoutParams createLinearParams(int width, int height, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = createLinearParams(width, height);
        params.setMargins(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
        return params;
    }

    /**
     * 隐私协议对话框的白色圆角背景
     */
    public Drawable createBackground() {
        return createRound(Color.WHITE, 10f);
    }

    /**
     * 对话框的圆角背景
     */
    public Drawable getDialogBackground() {
        return createRound(Color.parseColor("#FAFAFA"), 6f);
    }

    /**
     * 失败（取消）按钮背景
     */
    public Drawable getNegativeButtonBackground() {
        return createButton(Color.parseColor("#EBEBEB"), Color.parseColor("#D6D6D6"));
    }

    /**
     * 成功（确定）按钮背景
     */
    public Drawable getPositiveButtonBackground() {
        return createButton(Color.parseColor("#00C2EB"), Color.parseColor("#00677D"));
    }

    private Drawable createButton(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added before the empty state set. The empty set matches every
        // state, and StateListDrawable uses the first state that matches.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRound(pressedColor, 4f));
        drawable.addState(new int[]{}, createRound(normalColor, 4f));
        return drawable;
    }

    private GradientDrawable createRound(int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The corner radius is given in dp and converted here, so corners look the same on screens
        // with different densities.
        drawable.setCornerRadius(dpToPx(radiusDp));
        return drawable;
    }
}
