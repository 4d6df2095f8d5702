/*
 * Builds a modal dialog that shows an order's fields and a game role's fields as text, with a
 * success button and a failure button for marking the result. ResultDialogBuilder stores the
 * title, button texts, order text and click listeners, and create() pushes them into a
 * ResultDialogView and wires the clicks. Each of the two buttons reports to its listener and then
 * dismisses the dialog. Tapping the view's message text swaps this dialog for an AlertDialog and
 * shows this dialog again when that alert is dismissed.
 */
package com.zenlenix.apiadapter.channel.check;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.OrderInfo;

public final class ResultDialog extends Dialog {

    public ResultDialog(Context context) {
        // Uses the same named loading style as the privacy dialog; taps outside do not close it.
        super(context, context.getResources().getIdentifier("qk_game_style_loading", "style", context.getPackageName()));
        setCanceledOnTouchOutside(false);
    }

    public static final class ResultDialogBuilder {
        private Context context;
        private String message;

        @SuppressWarnings({"unused", "FieldCanBeLocal"})
        private String title;
        @SuppressWarnings("FieldCanBeLocal")
        private String positiveButtonText;

        @SuppressWarnings({"unused", "FieldCanBeLocal"})
        private String negativeButtonText;
        private ResultDialogView contentView;
        private ResultDialog dialog;

        /**
         * OnClickListener resolves to DialogInterface.OnClickListener, which ResultDialog inherits
         * as a member type through Dialog.
         */
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public ResultDialogBuilder(Context context) {
            this.context = context;
            dialog = new ResultDialog(context);
            contentView = new ResultDialogView(context);
        }

        private ResultDialogBuilder setTitleRes(int titleId) {
            this.title = (String) context.getText(titleId);
            return this;
        }

        public ResultDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Writes one key=value pair per line, nine in all, with no newline after the last. For
         * example, an order with count 1 yields the line "count=1". Both arguments must be
         * non-null, and a getter that returns null shows up as the text "null".
         */
        public ResultDialogBuilder setOrderInfo(OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
            StringBuilder sb = new StringBuilder();
            sb.append("goodsName=" + orderInfo.getGoodsName() + "\n")
                    .append("goodsID=" + orderInfo.getGoodsID() + "\n")
                    .append("count=" + orderInfo.getCount() + "\n")
                    .append("amount=" + orderInfo.getAmount() + "\n")
                    .append("gameRoleID=" + gameRoleInfo.getGameRoleID() + "\n")
                    .append("gameRoleName=" + gameRoleInfo.getGameRoleName() + "\n")
                    .append("gameRoleLevel=" + gameRoleInfo.getGameRoleLevel() + "\n")
                    .append("serverID=" + gameRoleInfo.getServerID() + "\n")
                    .append("serverName=" + gameRoleInfo.getServerName());
            message = sb.toString();
            return this;
        }

        private ResultDialogBuilder setPositiveButtonRes(int textId, OnClickListener listener) {
            positiveButtonText = (String) context.getText(textId);
            positiveListener = listener;
            return this;
        }

        public ResultDialogBuilder setPositiveButton(String text, OnClickListener listener) {
            positiveButtonText = text;
            positiveListener = listener;
            return this;
        }

        private ResultDialogBuilder setNegativeButtonRes(int textId, OnClickListener listener) {
            negativeButtonText = (String) context.getText(textId);
            negativeListener = listener;
            return this;
        }

        public ResultDialogBuilder setNegativeButton(String text, OnClickListener listener) {
            negativeButtonText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Unlike the other setters, this applies to the dialog immediately rather than in
         * create().
         */
        public ResultDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        /**
         * If setOrderInfo was never called, message is still null when it reaches setInfo; the
         * button texts and title are applied whatever their current values are.
         */
        public ResultDialog create() {
            // set the dialog title
            contentView.titleView.setText(title);
            // set the positive button text
            contentView.successButton.setText(positiveButtonText);
            // set the message to display
            contentView.setInfo(message);
            contentView.successButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it sees the dialog still showing.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }
            });

            contentView.failButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            });
            // hide this dialog while the alert is shown, show it again once the alert is dismissed
            contentView.getMessageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ThemedContext wraps the builder's context for the alert; the local named
                    // dialog shadows the builder's field, hence ResultDialogBuilder.this.dialog.
                    AlertDialog dialog = new AlertDialog(new ThemedContext(context)) {
                        @Override
                        public void onDismiss() {
                            ResultDialogBuilder.this.dialog.show();
                        }
                    };
                    // The result dialog is dismissed before the alert appears, and the alert's
                    // onDismiss shows that same dialog instance again, so its texts and listeners
                    // carry over.
                    ResultDialogBuilder.this.dialog.dismiss();
                    dialog.show();
                }
            });

            // set the cancel button
            contentView.failButton.setText(negativeButtonText);
            // The view's params, width 260 and wrap-content height, size the dialog's content.
            dialog.setContentView(contentView, contentView.getDialogLayoutParams());
            return dialog;
        }
    }
}
