/*
 * Lays out the result dialog's content in code as a vertical stack: a bold title, a one-unit
 * divider, an info text, a row with the failure and success buttons, and a small right-aligned red
 * message text. Sizes, margins and backgrounds come from one LayoutHelper per view. ResultDialog's
 * builder sets texts through the public fields and setInfo. It also attaches click handlers to the
 * buttons and to getMessageView(), and sizes the dialog with getDialogLayoutParams().
 */
package com.zenlenix.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ResultDialogView extends LinearLayout {

    /**
     * Used by buildViews and getDialogLayoutParams, so it has to exist before buildViews runs, as
     * the constructor ensures.
     */
    private LayoutHelper styles;
    /**
     * Public so ResultDialog can set texts and click listeners directly; create() overwrites the
     * default texts set in buildViews.
     */
    public TextView titleView;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView infoView;
    public Button failButton;
    public Button successButton;
    private TextView messageView;
    private Context context;

    public ResultDialogView(Context context) {
        super(context);
        this.context = context;
        styles = new LayoutHelper(context);
        // root - LinearLayout
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(styles.createParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundDrawable(styles.getDialogBackground());

        buildViews();
    }

    private void buildViews() {
        titleView = new TextView(context);
        // The title gets a fixed height of 36 and the buttons 28, both passed to LayoutHelper,
        // while the info and message texts wrap their content.
        titleView.setLayoutParams(styles.createParams(LayoutParams.MATCH_PARENT, 36));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("QuickSDK支付");
        titleView.setTextColor(Color.parseColor("#303030"));
        titleView.setTextSize(14);
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView);

        ImageView divider = new ImageView(context);
        divider.setLayoutParams(styles.createParamsWithMargins(LayoutParams.MATCH_PARENT, 1, 0, 0, 0, 0));
        divider.setBackgroundColor(Color.parseColor("#F0F0F0"));
        addView(divider);

        infoView = new TextView(context);
        infoView.setLayoutParams(styles.createParamsWithMargins(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20, 10, 20, 0));
        infoView.setTextColor(Color.parseColor("#757575"));
        infoView.setTextSize(12);
        infoView.setText("");
        addView(infoView);

        LinearLayout layout = new LinearLayout(context);
        // The row uses the same side margins of 20 as the info text, so the buttons line up with
        // it.
        layout.setLayoutParams(styles.createParamsWithMargins(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 20, 10, 20, 0));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        failButton = new Button(context);
        LinearLayout.LayoutParams failParams = styles.createParamsWithMargins(LayoutParams.WRAP_CONTENT, 28, 0, 0, 2, 0);
        // Both buttons wrap their text and have weight 1, so the row's leftover width is split
        // equally between them; the margin value 2 sits in mirrored argument positions for the two
        // buttons.
        failParams.weight = 1;
        failButton.setLayoutParams(failParams);
        failButton.setPadding(0, 0, 0, 0);
        failButton.setText("失败");
        failButton.setTextColor(Color.parseColor("#636363"));
        failButton.setTextSize(12);
        failButton.setBackgroundDrawable(styles.getNegativeButtonBackground());
        successButton = new Button(context);
        LinearLayout.LayoutParams successParams = styles.createParamsWithMargins(LayoutParams.WRAP_CONTENT, 28, 2, 0, 0, 0);
        successParams.weight = 1;
        successButton.setLayoutParams(successParams);
        successButton.setText("成功");
        successButton.setPadding(0, 0, 0, 0);
        successButton.setTextColor(Color.parseColor("#FFFFFF"));
        successButton.setTextSize(12);
        successButton.setBackgroundDrawable(styles.getPositiveButtonBackground());
        layout.addView(failButton);
        layout.addView(successButton);
        addView(layout);

        messageView = new TextView(context);
        LinearLayout.LayoutParams messageParams = styles.createParamsWithMargins(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 20, 6, 20, 6);
        // Gravity on the layout params right-aligns the wrap-content view inside the root, and
        // gravity on the view right-aligns its text.
        messageParams.gravity = Gravity.RIGHT;
        messageView.setLayoutParams(messageParams);
        messageView.setGravity(Gravity.RIGHT);
        messageView.setText("接入要求");
        messageView.setTextColor(Color.parseColor("#dc5961"));
        messageView.setTextSize(10);
        // #00ffffff has alpha 00, so the background is fully transparent.
        messageView.setBackgroundColor(Color.parseColor("#00ffffff"));
        addView(messageView);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setFailText(String text) {
        failButton.setText(text);
    }

    private void setSuccessText(String text) {
        successButton.setText(text);
    }

    /**
     * ResultDialog.create() calls this with the text built by setOrderInfo.
     */
    public void setInfo(String infoString) {
        infoView.setText(infoString);
    }

    private Button getFailButton() {
        return failButton;
    }

    private Button getSuccessButton() {
        return successButton;
    }

    /**
     * ResultDialog attaches a click handler here that opens an AlertDialog.
     */
    public TextView getMessageView() {
        return messageView;
    }

    //dialog container view params
    public LinearLayout.LayoutParams getDialogLayoutParams() {
        // The width 260 goes to LayoutHelper as is; the height wraps the stacked views.
        return styles.createParams(260, LayoutParams.WRAP_CONTENT);
    }
}
