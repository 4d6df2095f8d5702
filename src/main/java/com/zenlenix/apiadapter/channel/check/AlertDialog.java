/*
 * Base for dialogs that show a DialogLayoutBase view, sized by that view's own layout params, and
 * that need one notice when closed. Subclasses implement onDismiss, which runs when the close
 * button is tapped or when the dialog is cancelled.
 */
package com.zenlenix.apiadapter.channel.check;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public abstract class AlertDialog extends Dialog {
    private Button closeButton;

    public abstract void onDismiss();

    public AlertDialog(DialogLayoutBase dialogLayoutBase) {
        super(dialogLayoutBase.getContext(), dialogLayoutBase.getContext().getResources().
				getIdentifier("qk_game_style_loading", "style", dialogLayoutBase.getContext().getPackageName()));

        setContentView(dialogLayoutBase, dialogLayoutBase.getMyLayoutParams());

        init();
    }

    public void init() {
        // 关闭按钮的视图 ID
        closeButton = findViewById(DialogLayoutBase.CLOSE_BUTTON_ID);
        // The close button is optional: findViewById returns null when the layout has no view with
        // that ID.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDismiss();
                    dismiss();
                }
            });
        }

        // dismiss() does not fire the cancel listener, so a close-button tap calls onDismiss once,
        // while back-key or outside-touch cancels call it through this path.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onDismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
