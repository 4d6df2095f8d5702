package com.zenlenix.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The close and exit buttons and the divider start hidden; showBottomBtns reveals the buttons.
 */
public class LimitAlertDialogLayout extends DialogLayoutBase {

    private Button exitButton;
    private TextView content;
    private LinearLayout bottomButton;

    private LayoutHelper checkUtils;

    public LimitAlertDialogLayout(Context context) {
        super(context);
        checkUtils = new LayoutHelper(context);

        addView(getTitle("提示"));

        content = getContent("");

        content.setLineSpacing(1f, 1f);
        content.setScrollBarStyle(1);
        content.setTextSize(14);
        content.setTextColor(Color.parseColor("#747474"));
        content.setLayoutParams(checkUtils.createMarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 24, 20, 34));
        // Lets text longer than the dialog scroll inside the TextView.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        bottomButton = getLeftRightButton("关闭", "退出游戏");
        // hideExitButton acts on this reference, the right-hand button built just above.
        exitButton = getRightButton();

        getLine().setVisibility(GONE);
        bottomButton.setVisibility(GONE);

        addView(content);
        addView(bottomButton);
    }

    public void setContent(String text){
        content.setText(text);
    }

    public void reSetBackgroundDrawable() {
    }

    public Button getRightBtn(){
        return getRightButton();
    }
    public Button getLeftBtn(){
        return getLeftButton();
    }

    public void showBottomBtns(){
        bottomButton.setVisibility(View.VISIBLE);
    }

    public void setContent(List<String> problems) {
        //1、xxx ; 2、xxxx ；3、xxx。
        StringBuilder sb = new StringBuilder();
        // i + 1 is added as an int before the string concatenation: ["a","b","c"] gives
        // "1、a；\n2、b；\n3、c。". An empty list yields empty text.
        for (int i = 0; i < problems.size(); i++) {
            if (i != problems.size() - 1)
                sb.append(i + 1 + "、").append(problems.get(i)).append("；\n");
            else
                sb.append(i + 1 + "、").append(problems.get(i)).append("。");
        }

        setContent(sb.toString());
    }

    @Override
    public LinearLayout.LayoutParams getMyLayoutParams() {
        // Same fixed width of 300 as the other check dialogs.
        return checkUtils.createLayoutParams(300 ,LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void hideExitButton() {
        exitButton.setVisibility(View.GONE);
    }

    private Drawable createButtonBackground(boolean isRight) {

        int cornerRadius = checkUtils.dpToPx(5f);
        int normalColor = Color.parseColor("#00ffffff");
        int pressedColor = Color.parseColor("#EBEBEB");
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normalColor);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressedColor);

        if (isRight) {
            float [] radius = {0 , 0 , 0 , 0 ,
                    cornerRadius , cornerRadius , 0 , 0};
            pressedDrawable.setCornerRadii(radius);
        } else {
            float [] radius = {0 , 0 , 0 , 0 ,
                    0 , 0 , cornerRadius , cornerRadius};
            pressedDrawable.setCornerRadii(radius);
        }

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed} ,pressedDrawable);
        drawable.addState(new int [] {-android.R.attr.state_enabled} , normalDrawable);

        return drawable;
    }

    private Drawable createRoundBackground(){
        int color = Color.parseColor("#FAFAFA");
        int cornerRadius = checkUtils.dpToPx(6f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
