/*
 * Builds a modal privacy-consent dialog around a PrivacyContentView. A builder collects a title,
 * button texts and DialogInterface click listeners, and create() wires them into the view. The
 * agree button has two roles: while a document is shown it restores the agreement page, otherwise
 * it reports a positive click. The disagree button does not reject at once; it opens an
 * AgreementDialog asking for confirmation. Only a rejection there reports a negative click and
 * dismisses the privacy dialog. Both listeners must be set before the buttons are clicked.
 */
package com.zenlenix.apiadapter.channel.check;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        // The style is looked up by name in the host app's package;
        // setCanceledOnTouchOutside(false) stops taps outside from closing the dialog, but the
        // back key can still cancel it.
        super(context, context.getResources().getIdentifier("qk_game_style_loading", "style", context.getPackageName()));
        setCanceledOnTouchOutside(false);
    }

    public static final class PrivacyDialogBuilder {
        private Context context;
        @SuppressWarnings({"unused", "FieldCanBeLocal"})
        private String title;
        @SuppressWarnings("FieldCanBeLocal")
        private String positiveButtonText;

        @SuppressWarnings({"unused", "FieldCanBeLocal"})
        private String negativeButtonText;
        private PrivacyDialog dialog;
        private PrivacyContentView contentView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public PrivacyDialogBuilder(Context context) {
            this.context = context;
            // The dialog and its content view are created eagerly, so the context must already be
            // usable for views; the setters below only store values until create() runs.
            dialog = new PrivacyDialog(context);
            contentView = new PrivacyContentView(context);
        }

        private PrivacyDialogBuilder setTitleRes(int titleId) {
            this.title = (String) context.getText(titleId);
            return this;
        }

        public PrivacyDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        private PrivacyDialogBuilder setPositiveButtonRes(int textId, DialogInterface.OnClickListener listener) {
            positiveButtonText = (String) context.getText(textId);
            positiveListener = listener;
            return this;
        }

        public PrivacyDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveListener = listener;
            return this;
        }

        private PrivacyDialogBuilder setNegativeButtonRes(int textId, DialogInterface.OnClickListener listener) {
            negativeButtonText = (String) context.getText(textId);
            negativeListener = listener;
            return this;
        }

        public PrivacyDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeListener = listener;
            return this;
        }

        private PrivacyDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public PrivacyDialog create() {
            // set the dialog title
            contentView.titleView.setText(title);
            // set the positive button text
            contentView.agreeButton.setText(positiveButtonText);
            // while a document is shown the positive button goes back to the agreement page
            contentView.agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text "返回" marks the document view. In that state a click resets the
                    // title, shows the disagree button, permission row and scroll view again, and
                    // clears the web view with an empty URL before hiding it, instead of calling
                    // the listener.
                    if (contentView.agreeButton.getText().equals("返回")) {
                        contentView.titleView.setText("用户协议和隐私政策");
                        contentView.disagreeButton.setVisibility(View.VISIBLE);
                        contentView.phonePermissionRow.setVisibility(View.VISIBLE);
                        contentView.scrollView.setVisibility(View.VISIBLE);
                        contentView.webView.loadUrl("");
                        contentView.webView.setVisibility(View.GONE);
                        contentView.agreeButton.setText("同意");
                    } else {
                        // The positive listener receives the privacy dialog and BUTTON_POSITIVE;
                        // this path does not dismiss the dialog, so closing it is up to the
                        // listener.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            // ask for confirmation before rejecting
            contentView.disagreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local named dialog shadows the builder's field, so the callbacks below
                    // reach the privacy dialog through PrivacyDialogBuilder.this.dialog.
                    // AgreementDialog.show() casts the context to Activity, so the builder's
                    // context must be one.
                    AgreementDialog dialog = new AgreementDialog(context) {
                        @Override
                        public void onAgree() {
                        }
                    };
                    dialog.setListener(new AgreementDialog.AgreementListener() {
                        @Override
                        public void onAgree() {
                            // Confirming in the second dialog counts as agreeing: the privacy
                            // dialog stays open, and the AgreementDialog dismisses itself after
                            // this returns.
                            positiveListener.onClick(PrivacyDialogBuilder.this.dialog, DialogInterface.BUTTON_POSITIVE);
                        }

                        @Override
                        public void onReject() {
                            // Only a confirmed rejection reaches the negative listener, and the
                            // privacy dialog is then closed as well.
                            negativeListener.onClick(PrivacyDialogBuilder.this.dialog, DialogInterface.BUTTON_NEGATIVE);
                            PrivacyDialogBuilder.this.dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });

            // set the cancel button
            contentView.disagreeButton.setText(negativeButtonText);
            // The content view supplies its own layout params for sizing the dialog's content.
            dialog.setContentView(contentView, contentView.createDialogParams());
            return dialog;
        }

    }
}
