/*
 * Base layout for the check dialogs, a vertical LinearLayout on the helper's dialog background.
 * Subclasses stack its pieces: a title bar whose close button carries CLOSE_BUTTON_ID, a grey
 * content text, and a bottom area made of a divider and two equal-width buttons. The buttons exist
 * only after getLeftRightButton has run, and the divider is built once and kept.
 */
package com.zenlenix.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 检测对话框布局的基类：标题栏（带关闭按钮）、内容、分割线、底部左右按钮
 */
public abstract class DialogLayoutBase extends LinearLayout {
    // 关闭按钮的视图 ID，AlertDialog 据此关闭对话框
    static final int CLOSE_BUTTON_ID = 10004;

    /**
     * Converts sizes and builds layout params and the background for every piece.
     */
    private LayoutHelper helper;
    private View line;
    private Button leftButton;
    private Button rightButton;

    public DialogLayoutBase(Context context) {
        super(context);
        helper = new LayoutHelper(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(helper.getDialogBackground());
    }

    /**
     * Each subclass supplies the layout params for its own dialog.
     */
    public abstract LinearLayout.LayoutParams getMyLayoutParams();

    /**
     * 标题栏：居中的标题和右侧的关闭按钮
     */
    protected View getTitle(String title) {
        // The title fills the whole bar and is centred, so the close button sits over its right
        // end rather than pushing it aside.
        FrameLayout titleBar = new FrameLayout(getContext());
        titleBar.setLayoutParams(helper.createLayoutParams(LayoutParams.MATCH_PARENT, 40));

        TextView titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#303030"));
        titleView.setTextSize(14);
        titleView.getPaint().setFakeBoldText(true);
        titleBar.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The close button is a circle showing "×", 32 by 32 at the right edge and centred
        // vertically. Its fixed id is how the dialog finds it.
        RoundTextView closeButton = new RoundTextView(getContext(), '×');
        closeButton.setId(CLOSE_BUTTON_ID);
        closeButton.setCircle(true);
        closeButton.setPressedColor(Color.parseColor("#EBEBEB"));
        closeButton.setFontColor(Color.parseColor("#999999"));
        closeButton.setTextSize(18);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(helper.dpToPx(32), helper.dpToPx(32),
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        closeParams.rightMargin = helper.dpToPx(4);
        titleBar.addView(closeButton, closeParams);
        return titleBar;
    }

    protected TextView getContent(String content) {
        TextView contentView = new TextView(getContext());
        contentView.setLayoutParams(helper.createMarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20, 6, 20, 16));
        contentView.setText(content);
        contentView.setTextColor(Color.parseColor("#555555"));
        contentView.setTextSize(13);
        return contentView;
    }

    /**
     * 内容与底部按钮之间的分割线
     */
    protected View getLine() {
        // The same View is returned on every call, so it can sit in only one parent.
        // getLeftRightButton is the method that adds it.
        if (line == null) {
            line = new View(getContext());
            // Math.max keeps the divider at least 1 pixel high even when converting half a dp
            // gives 0.
            line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, helper.dpToPx(0.5f))));
            line.setBackgroundColor(Color.parseColor("#EBEBEB"));
        }
        return line;
    }

    /**
     * 底部按钮区：分割线和左右两个按钮
     */
    protected LinearLayout getLeftRightButton(String left, String right) {
        // Stacks the divider above a horizontal row that holds the left and right buttons.
        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setLayoutParams(helper.createLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottom.addView(getLine());

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setLayoutParams(helper.createLayoutParams(LayoutParams.MATCH_PARENT, 44));
        // These fields are set only here, so getLeftButton and getRightButton return null until
        // this method has run. The left button text is grey and the right one is blue.
        leftButton = createButton(left, Color.parseColor("#636363"), false);
        rightButton = createButton(right, Color.parseColor("#00A0C6"), true);
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        bottom.addView(buttons);
        return bottom;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    private Button createButton(String text, int textColor, boolean isRight) {
        Button button = new Button(getContext());
        // A width of 0 with weight 1 makes the two buttons split the row equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        button.setLayoutParams(params);
        button.setPadding(0, 0, 0, 0);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(14);

        // 按下时显示灰色，圆角与对话框底部一致
        float radius = helper.dpToPx(6f);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(Color.parseColor("#EBEBEB"));
        if (isRight) {
            // The radii go in x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. The right button rounds only its bottom-right corner and the left
            // button only its bottom-left, matching the dialog's lower corners.
            pressed.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, 0, 0});
        } else {
            pressed.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, radius, radius});
        }
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so pressed has to be added before
        // the empty catch-all state.
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // An empty state set matches any state, so an unpressed button gets a plain
        // GradientDrawable with no colour set.
        background.addState(new int[]{}, new GradientDrawable());
        button.setBackgroundDrawable(background);
        return button;
    }
}
