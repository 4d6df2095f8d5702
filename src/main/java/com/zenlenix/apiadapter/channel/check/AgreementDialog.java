/*
 * Shows a full-screen, non-cancelable confirmation dialog built from a layout resource looked up
 * by name. Its message tints the two bracketed document titles, and it has an agree and a reject
 * button. The constructor applies immersive window flags, inflates the layout and wires the views;
 * callers then set an AgreementListener and call show(). Each button forwards to the listener's
 * onAgree or onReject and then dismisses the dialog, so the listener must be set before either
 * button is clicked.
 */
package com.zenlenix.apiadapter.channel.check;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public abstract class AgreementDialog extends Dialog {
    /**
     * The span offsets in initViews are hard-coded to this text: characters 13 to 25 cover the two
     * bracketed document titles, so changing the wording means recomputing both offsets.
     */
    private String messageText = "当前仅提供游戏服务,需同意《用户协议》、《隐私政策》内声明的必要信息后方可提供相关服务。";
    private String agreeText = "同意并继续";
    private String rejectText = "放弃使用";
    private Button rejectButton, agreeButton;
    private TextView messageView;
    private Context context;
    private AgreementListener listener;

    public AgreementDialog(Context context) {
        // The style id is resolved by name, so the context must be non-null and its package must
        // contain the qk_ resources; the window flags are applied before setContentView inflates
        // the layout.
        super(context, getResourceId(context, "R.style.qk_dialog_style_fullscreen"));
        applyFullScreen(getWindow());
        setContentView(getResourceId(context, "R.layout.qk_dialog"));
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The reject button is found under the right-hand id and the agree button under the
        // left-hand id; findViewById returns null for an id not in the layout, which the null
        // checks below allow for.
        rejectButton = findViewById(getResourceId(context, "R.id.qk_dialog_btn_right"));
        agreeButton = findViewById(getResourceId(context, "R.id.qk_dialog_btn_left"));
        messageView = findViewById(getResourceId(context, "R.id.qk_dialog_msg"));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(messageText);
        // End index 26 is exclusive, so both spans cover indices 13 through 25 and stop at the
        // closing bracket of the second title.
        spannableStringBuilder.setSpan(new PrivacyContentView.NoUnderlineSpan(), 13, 26, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#5A66FF")), 13, 26, 0);

        messageView.setText(spannableStringBuilder);
        // ScrollingMovementMethod lets a message longer than the view scroll inside the TextView.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (rejectButton != null) {
            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is only set by setListener; the dialog dismisses itself only
                    // after the callback returns.
                    listener.onReject();
                    dismiss();
                }
            });
        }
        if (agreeButton != null) {
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAgree();
                    dismiss();
                }
            });

        }
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // With setCancelable(false) the back key does not close the dialog, so the user has to
        // choose one of the buttons; the cancel listener above does nothing.
        setCancelable(false);
    }

    @Override
    public void show() {
        // The cast requires the context to be an Activity; show is skipped while that activity is
        // finishing, so no window is added to an activity being torn down.
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
        }
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses must implement this, but the button handlers call the AgreementListener's
     * onAgree, not this method.
     */
    public abstract void onAgree();

    private static void applyFullScreen(Window window) {
        int flags;
        int curApiVersion = Build.VERSION.SDK_INT;
        // From KitKat on, immersive sticky mode is added, so bars revealed by a swipe hide again;
        // older versions use low-profile mode instead.
        if (curApiVersion >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private static int getResourceId(Context context, String resName) {
        if (context == null) {
            Log.e("BaseLib", "context is null!!!!");
        }
        // Expects the form "R.type.name": "R.layout.qk_dialog" splits into type "layout" and name
        // "qk_dialog". A name with fewer than two dots makes the index access throw, and
        // getIdentifier returns 0 when no such resource exists.
        String[] split = resName.split("\\.");
        String type = split[1];
        String name = split[2];
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public interface AgreementListener {
        void onAgree();
        void onReject();
    }
}
