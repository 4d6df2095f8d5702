/*
 * Shows a short message dialog and closes it automatically after a fixed delay.
 */
package com.zenlenix.apiadapter.channel.check;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * 类似 Toast 的短消息对话框，显示一段时间后自动关闭
 */
public final class MessageDialog extends Dialog {
    // 显示时长（毫秒）
    private static final long DURATION = 2000;
    private Activity activity;

    private MessageDialog(Activity activity, String text) {
        // The style is looked up by name at run time. If it is missing, the lookup returns 0 and
        // Dialog falls back to its default theme.
        super(activity, activity.getResources().
                getIdentifier("qk_game_style_loading", "style", activity.getPackageName()));
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TipTextView tipView = new TipTextView(activity);
        tipView.setText(text);
        setContentView(tipView);
        setCanceledOnTouchOutside(true);
    }

    public static MessageDialog create(Activity activity, String text) {
        return new MessageDialog(activity, text);
    }

    @Override
    public void show() {
        // Nothing is shown once the activity is finishing, because adding a window to an activity
        // that is going away can fail.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check is needed because a tap outside the dialog may already have closed it
                // before the delay ends.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, DURATION);
    }
}
