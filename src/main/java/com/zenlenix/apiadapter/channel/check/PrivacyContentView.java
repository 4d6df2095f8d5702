/*
 * Builds a vertical consent dialog body for an Activity, entirely in code. It has a title, a
 * middle area that shows either a scrolling spanned text or a WebView that starts hidden, and a
 * column of two buttons. The constructor reads the screen size and orientation, derives
 * dialogWidth and dialogHeight, and then sizes each child as a fraction of those two values, so
 * both fields must be set before any child is created. The two clickable text spans and the
 * WebView client are each given this view. reset puts labels and visibility back to their starting
 * state, and createDialogParams recomputes the dialog size and returns layout params of that size.
 */
package com.zenlenix.apiadapter.channel.check;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Every child is created and attached in the constructor. The public fields give outside code
 * direct access to those children once construction has finished.
 */
public final class PrivacyContentView extends LinearLayout {
    /**
     * Fixed ids set on the two buttons so they can be found with findViewById on this view. The
     * disagree button gets 10002 and the agree button gets 10003.
     */
    public static final int NEGATIVE_BUTTON_ID = 10002;
    public static final int POSITIVE_BUTTON_ID = 10003;
    private Context context;
    /**
     * Builds the layout params and the first background. It is created before any child because
     * every child's params come from it.
     */
    private LayoutHelper layoutFactory;
    /**
     * Pixel size that all children are measured from. The constructor sets it from the screen size
     * and orientation, and createDialogParams overwrites it later without resizing children that
     * were already built.
     */
    public int dialogWidth;
    public int dialogHeight;

    public TextView titleView;
    public ScrollView scrollView;
    public LinearLayout contentLayout;
    /**
     * Starts GONE, leaving scrollView as the visible default in the shared middle area; reset
     * returns to that state.
     */
    public WebView webView;
    public TextView agreementText;
    /**
     * Icon-plus-text permission rows built in the constructor. reset makes phonePermissionRow
     * visible again and leaves storagePermissionRow as it is.
     */
    public LinearLayout phonePermissionRow;
    public LinearLayout storagePermissionRow;
    public Button disagreeButton;
    public Button agreeButton;


    /**
     * The context must be an Activity, because orientation is read through a cast to Activity; any
     * other Context throws ClassCastException before the title is built.
     */
    public PrivacyContentView(Context context) {
        super(context);
        this.context = context;
        this.layoutFactory = new LayoutHelper(context);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The background set here is replaced by the resource drawable two lines below, so the
        // resource drawable is the one that shows.
        this.setBackgroundDrawable(layoutFactory.createBackground());

        Resources res = getResources();
        // getResourceId splits this name on dots, giving type drawable and name qk_dialog_bg in
        // the app's own package. If no such drawable exists, the id is 0 and getDrawable throws
        // Resources.NotFoundException.
        Drawable bg = res.getDrawable(getResourceId(context, "R.drawable.qk_dialog_bg"));
        this.setBackground(bg);

        // 获取屏幕大小
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Raw pixel size of the display for the current configuration, so width and height swap
        // when the orientation changes.
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        Log.d("devuser", "W  " + screenWidth + "    H    " + screenHeight);
        // 判断屏幕是横屏还是竖屏
        boolean isVerticalScreen = ((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // Only ORIENTATION_PORTRAIT takes the first branch; landscape and undefined both take the
        // else branch. Portrait example at 1080x2340: 1080*0.9 = 972 wide and 2340*0.5 = 1170
        // high. Landscape example at 2340x1080: 2340*0.4 = 936 wide and 1080*0.85 = 918 high. The
        // int casts truncate any fraction.
        if (isVerticalScreen) {
            dialogWidth = (int) (screenWidth * 0.9);
            dialogHeight = (int) (screenHeight * 0.5);
        } else {
            dialogWidth = (int) (screenWidth * 0.4);
            dialogHeight = (int) (screenHeight * 0.85);
        }

        this.titleView = new TextView(this.context);
        // The title is 15% of dialogHeight, for example 1170*0.15 = 175.5, truncated to 175 px.
        this.titleView.setLayoutParams(layoutFactory.createLinearParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (dialogHeight * 0.15),
                0, 7, 0, 0));
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setText("\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56");
        this.titleView.setTextColor(Color.parseColor("#303030"));
        this.titleView.setTextSize(18);
        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // Bold comes only from the DEFAULT_BOLD typeface; the paint's fake bold is kept off.
        this.titleView.getPaint().setFakeBoldText(false);
        this.addView(this.titleView);


        LinearLayout mainLayout = new LinearLayout(this.context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // Holds the scroll area and the WebView in half of dialogHeight, 585 px for 1170. Its
        // width is the fixed dialogWidth rather than MATCH_PARENT.
        mainLayout.setLayoutParams(layoutFactory.createLinearParams(this.dialogWidth, (int) (this.dialogHeight * 0.5)));
        this.addView(mainLayout);

        this.scrollView = new ScrollView(this.context);
        // 0.47 of dialogHeight, for example 1170*0.47 = 549.9, truncated to 549 px, which fits
        // inside mainLayout's 585 px.
        this.scrollView.setLayoutParams(layoutFactory.createLinearParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (this.dialogHeight * 0.47)
        ));
        // Turns off the edge glow or stretch effect when the user scrolls past either end.
        this.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mainLayout.addView(this.scrollView);


        this.contentLayout = new LinearLayout(this.context);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setLayoutParams(layoutFactory.createParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // A ScrollView accepts only one direct child, so all scrolled content has to go into
        // contentLayout rather than into scrollView itself.
        this.scrollView.addView(this.contentLayout);


        this.webView = new WebView(this.context);
        // 0.43 of dialogHeight (1170*0.43 = 503 px) plus margins. It shares mainLayout with
        // scrollView, but it starts GONE, so at first only scrollView takes up space.
        this.webView.setLayoutParams(layoutFactory.createLinearParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (this.dialogHeight * 0.43),
                20, 10, 20, 0
        ));
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // A fixed suffix is appended to the existing user agent with no separator, so every page
        // request sends the extended User-Agent header.
        this.webView.getSettings().setUserAgentString(
                this.webView.getSettings().getUserAgentString() + "QuickSDKAndroid"
        );
        // JavaScript, file access and DOM storage are enabled for loaded pages. Zoom and the
        // built-in zoom controls are disabled.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.setWebViewClient(new PrivacyWebViewClient(this));
        mainLayout.addView(this.webView);
        // Hidden only after it has been added, so it keeps its place in mainLayout below
        // scrollView and appears there when it is made visible.
        this.webView.setVisibility(View.GONE);


        this.agreementText = new TextView(this.context);
        this.agreementText.setLayoutParams(layoutFactory.createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 20, 7, 20, 0
        ));

        SpannableStringBuilder info = new SpannableStringBuilder("\u8bf7\u60a8\u5728\u4f7f\u7528\u672c\u6e38\u620f\u524d\u5145\u5206\u9605\u8bfb\u300a\u7528\u6237\u534f\u8bae\u300b\u300a\u9690\u79c1\u653f\u7b56\u300b\u5404\u6761\u6b3e,\u4e86\u89e3\u6211\u4eec\u5bf9\u60a8\u4e2a\u4eba\u4fe1\u606f\u7684\u5904\u7406\u89c4\u5219\u53ca\u7533\u8bf7\u6743\u9650\u7684\u76ee\u7684\u3002\u70b9\u51fb\"\u540c\u610f\"\u6309\u94ae\u4ee3\u8868\u4f60\u5df2\u540c\u610f\u524d\u8ff0\u534f\u8bae\u53ca\u672c\u6307\u5f15\u3002\n\u5728\u60a8\u4f7f\u7528\u6e38\u620f\u670d\u52a1\u7684\u8fc7\u7a0b\u4e2d,\u6211\u4eec\u53ef\u80fd\u4f1a\u7533\u8bf7\u7cfb\u7edf\u8bbe\u5907\u6743\u9650\u7535\u8bdd\u6743\u9650\u7528\u4e8e\u5b89\u5168\u98ce\u63a7\u3001\u5b58\u50a8(\u76f8\u518c)\u6743\u9650\u7528\u4e8e\u4e0b\u8f7d\u7f13\u5b58\u76f8\u5173\u6587\u4ef6\u3002\u5982\u60a8\u5e0c\u671b\u901a\u8fc7\u8bed\u97f3\u3001\u89c6\u9891\u4e0e\u5176\u4ed6\u6e38\u620f\u73a9\u5bb6\u4e92\u52a8\u3001\u6211\u4eec\u53ef\u80fd\u7533\u8bf7\u60a8\u7684\u9ea6\u514b\u98ce\u3001\u6444\u50cf\u5934\u3001\u5730\u7406\u4f4d\u7f6e\u6743\u9650\u4e3a\u60a8\u5b9e\u73b0\u76f8\u5173\u529f\u80fd\u3002\u4e0a\u8ff0\u6743\u9650\u5747\u4e0d\u4f1a\u9ed8\u8ba4\u6216\u5f3a\u5236\u5f00\u542f\u6536\u96c6\u4fe1\u606f\u3002\u540c\u65f6,\u4e3a\u5b9e\u73b0\u4fe1\u606f\u5206\u4eab\u3001\u7b2c\u4e09\u65b9\u767b\u5f55\u3001\u53c2\u52a0\u76f8\u5173\u6d3b\u52a8\u3001\u7efc\u5408\u7edf\u8ba1\u5206\u6790\u7b49\u76ee\u7684\u6240\u5fc5\u9700,\u6211\u4eec\u53ef\u80fd\u4f1a\u8c03\u7528\u526a\u5207\u677f\u5e76\u4f7f\u7528\u4e0e\u529f\u80fd\u76f8\u5173\u7684\u6700\u5c0f\u5fc5\u8981\u4fe1\u606f(\u53e3\u4ee4\u3001\u94fe\u63a5\u3001\u7edf\u8ba1\u53c2\u6570\u7b49)\u3002\n\u6b64\u5916,\u4e3a\u63d0\u5347\u60a8\u7684\u6e38\u620f\u4f53\u9a8c,\u60a8\u540c\u610f\u6211\u4eec\u6839\u636e\u6e38\u620f\u670d\u52a1\u63d0\u4f9b\u60c5\u51b5,\u4e3a\u60a8\u5173\u8054\u60a8\u6388\u6743\u7684\u4e0d\u540c\u6e20\u9053\u7684\u540c\u4e00\u6e38\u620f\u8d26\u53f7\u4ee5\u5171\u4eab\u6e38\u620f\u8fdb\u7a0b\u3002\n\n\u5f53\u524d\u4ec5\u63d0\u4f9b\u6e38\u620f\u670d\u52a1,\u9700\u540c\u610f\u300a\u7528\u6237\u534f\u8bae\u300b\u3001\u300a\u9690\u79c1\u653f\u7b56\u300b\u5185\u58f0\u660e\u7684\u5fc5\u8981\u4fe1\u606f\u540e\u65b9\u53ef\u63d0\u4f9b\u76f8\u5173\u670d\u52a1");
        ClickableSpan userAgreementSpan = new UserAgreementSpan(this);
        ClickableSpan privacyPolicySpan = new PrivacyPolicySpan(this);
        // Offsets count UTF-16 chars of the string above, with the end excluded: 13 to 19 and 19
        // to 25 are two adjacent ranges that meet at 19 without overlapping. Editing the text
        // moves the characters these offsets point to, and an end past the length makes setSpan
        // throw IndexOutOfBoundsException.
        info.setSpan(userAgreementSpan, 13, 19, 0);
        info.setSpan(privacyPolicySpan, 19, 25, 0);
        // NoUnderlineSpan paints these same two ranges in the paint's linkColor with the underline
        // turned off. The ForegroundColorSpans below also set an explicit color on both ranges.
        info.setSpan(new NoUnderlineSpan(), 13, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        info.setSpan(new NoUnderlineSpan(), 19, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        info.setSpan(new ForegroundColorSpan(Color.parseColor("#5A66FF")), 13, 19, 0);
        info.setSpan(new ForegroundColorSpan(Color.parseColor("#5A66FF")), 19, 25, 0);
        // LinkMovementMethod routes taps on the text to the ClickableSpans. Without it, the ranges
        // are still drawn but do not respond to taps.
        this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        this.agreementText.setTextColor(Color.parseColor("#1d1d1d"));
        this.agreementText.setTypeface(Typeface.DEFAULT_BOLD);
        // The spanned builder is passed as the text so the spans survive. setContent later
        // replaces it with a plain String, which removes them.
        this.agreementText.setText(info);
        this.agreementText.setTextSize(14);
        // The text is the only child added to contentLayout here, so it is all that scrollView
        // scrolls.
        this.contentLayout.addView(this.agreementText);


        // A horizontal row with an icon on the left and a vertical name-and-description block on
        // the right. The storage row below repeats the same structure.
        this.phonePermissionRow = new LinearLayout(this.context);
        this.phonePermissionRow.setOrientation(LinearLayout.HORIZONTAL);
        this.phonePermissionRow.setLayoutParams(layoutFactory.createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 20, 10, 20, 0
        ));

        ImageView iconPhone = new ImageView(this.context);
        iconPhone.setLayoutParams(layoutFactory.createParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The drawable is looked up by name in the app's package at run time; getIdentifier
        // returns 0 when no drawable has that name.
        iconPhone.setImageResource(this.context.getResources().getIdentifier(
                "permission_icon_phone", "drawable", this.context.getPackageName()
        ));

        LinearLayout phoneTextLayout = new LinearLayout(this.context);
        phoneTextLayout.setOrientation(LinearLayout.VERTICAL);
        phoneTextLayout.setLayoutParams(layoutFactory.createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        TextView phoneName = new TextView(this.context);
        phoneName.setLayoutParams(layoutFactory.createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 10, 10, 0, 0
        ));

        phoneName.setText("\u8bbe\u5907\u4fe1\u606f");
        phoneName.setTextSize(18);
        phoneName.setTextColor(Color.parseColor("#000000"));
        // The label is bolded through the paint only; its typeface stays at the default.
        phoneName.getPaint().setFakeBoldText(true);

        TextView phoneDesc = new TextView(this.context);
        phoneDesc.setLayoutParams(layoutFactory.createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 10, 5, 0, 0
        ));
        phoneDesc.setText("\u8bfb\u53d6\u552f\u4e00\u8bbe\u5907\u6807\u8bc6\u7b26,\u4fdd\u969c\u8d26\u53f7\u4f7f\u7528\u5b89\u5168");

        phoneTextLayout.addView(phoneName);
        phoneTextLayout.addView(phoneDesc);
        // The icon is added first, so it sits at the start of the row, left of the text block.
        this.phonePermissionRow.addView(iconPhone);
        this.phonePermissionRow.addView(phoneTextLayout);


        this.storagePermissionRow = new LinearLayout(this.context);
        this.storagePermissionRow.setOrientation(LinearLayout.HORIZONTAL);
        this.storagePermissionRow.setLayoutParams(layoutFactory.createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 20, 15, 20, 0
        ));

        ImageView iconRead = new ImageView(this.context);
        iconRead.setLayoutParams(layoutFactory.createParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        iconRead.setImageResource(this.context.getResources().getIdentifier(
                "permission_icon_read", "drawable", this.context.getPackageName()
        ));

        LinearLayout storageTextLayout = new LinearLayout(this.context);
        storageTextLayout.setOrientation(LinearLayout.VERTICAL);
        storageTextLayout.setLayoutParams(layoutFactory.createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        TextView storageName = new TextView(this.context);
        storageName.setLayoutParams(layoutFactory.createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 10, 10, 0, 0
        ));

        storageName.setText("\u5b58\u50a8\u7a7a\u95f4");
        storageName.setTextSize(18);
        storageName.setTextColor(Color.parseColor("#000000"));
        storageName.getPaint().setFakeBoldText(true);

        TextView storageDesc = new TextView(this.context);
        storageDesc.setLayoutParams(layoutFactory.createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 10, 5, 0, 0
        ));
        storageDesc.setText("\u5b9e\u73b0\u5e94\u7528\u7a0b\u5e8f\u76f8\u5173\u6587\u4ef6\u7684\u7f13\u5b58\u4e0e\u53d6\u7528");

        storageTextLayout.addView(storageName);
        storageTextLayout.addView(storageDesc);
        this.storagePermissionRow.addView(iconRead);
        this.storagePermissionRow.addView(storageTextLayout);

        this.disagreeButton = new Button(this.context);
        this.disagreeButton.setId(NEGATIVE_BUTTON_ID);
        // Width is 0.9 of dialogWidth and height is 0.1 of dialogHeight. In the portrait example
        // that is 972*0.9 = 874.8, truncated to 874 px wide, and 1170*0.1 = 117 px high.
        LinearLayout.LayoutParams btnParams = layoutFactory.createLinearParams((int) (this.dialogWidth * 0.9), (int) (0.1 * this.dialogHeight), 0, 0, 0, 0);
        // Inside the vertical buttonLayout, both buttons have weight 1. Any height left in
        // buttonLayout after their fixed heights is shared equally between them.
        btnParams.weight = 1;
        this.disagreeButton.setLayoutParams(btnParams);

        this.disagreeButton.setPadding(0, 0, 0, 0);
        this.disagreeButton.setText("\u4e0d\u540c\u610f");
        this.disagreeButton.setTextColor(Color.parseColor("#1D1D1D"));
        this.disagreeButton.setTextSize(15f);
        //默认背景
        this.disagreeButton.setBackgroundDrawable(this.createTransparentButtonBackground());

        this.agreeButton = new Button(this.context);
        this.agreeButton.setId(POSITIVE_BUTTON_ID);
        // Same size as the disagree button; only the second margin argument, 7, differs.
        LinearLayout.LayoutParams agreeBtnParams = layoutFactory.createLinearParams((int) (this.dialogWidth * 0.9), (int) (0.1 * this.dialogHeight), 0, 7, 0, 0);
        agreeBtnParams.weight = 1;
        this.agreeButton.setLayoutParams(agreeBtnParams);
        this.agreeButton.setText("\u6210\u529f");
        this.agreeButton.setPadding(0, 0, 0, 0);
        // The light label color is set to contrast with the dark #3C3D42 background from
        // createAgreeButtonBackground.
        this.agreeButton.setTextColor(Color.parseColor("#FDDD7B"));
        this.agreeButton.setTextSize(15f);
        //默认背景
        this.agreeButton.setBackgroundDrawable(this.createAgreeButtonBackground());


        LinearLayout buttonLayout = new LinearLayout(context);
        // 0.28 of dialogHeight, for example 1170*0.28 = 327.6, truncated to 327 px. This has to
        // hold two 117 px buttons plus the agree button's margin.
        buttonLayout.setLayoutParams(layoutFactory.createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.28 * this.dialogHeight), 0, 0, 0, 3));
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        // The agree button is added first, so it sits above the disagree button.
        buttonLayout.addView(this.agreeButton);
        buttonLayout.addView(this.disagreeButton);
        this.addView(buttonLayout);
    }

    /**
     * Builds the same children as the constructor and adds them to this view, sized from the
     * current dialogWidth and dialogHeight. Afterwards the public fields point at the newly
     * created views.
     */
    private void initViews() {
        // 标题文本
        this.titleView = new TextView(this.context);
        this.titleView.setLayoutParams(layoutFactory.createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.15 * this.dialogHeight), 0, 7, 0, 0));
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setText("\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56");
        this.titleView.setTextColor(Color.parseColor("#303030"));
        this.titleView.setTextSize(18);
        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleView.getPaint().setFakeBoldText(false);
        this.addView(this.titleView);

        // 主内容布局
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(layoutFactory.createLinearParams(this.dialogWidth, (int) (0.5 * this.dialogHeight)));
        this.addView(mainLayout);

        // 协议滚动视图
        this.scrollView = new ScrollView(context);
        this.scrollView.setLayoutParams(layoutFactory.createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.47 * this.dialogHeight)));
        this.scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        mainLayout.addView(this.scrollView);

        // 内容容器
        this.contentLayout = new LinearLayout(context);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.scrollView.addView(this.contentLayout);

        // WebView
        this.webView = new WebView(context);
        this.webView.setLayoutParams(layoutFactory.createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.43 * this.dialogHeight), 20, 10, 20, 0));
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.getSettings().setUserAgentString(this.webView.getSettings().getUserAgentString() + "QuickSDKAndroid");
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.setWebViewClient(new PrivacyWebViewClient(this));
        mainLayout.addView(this.webView);
        this.webView.setVisibility(GONE);

        // 协议内容文本
        this.agreementText = new TextView(context);
        this.agreementText.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 20, 7, 20, 0));

        // The same text as in the constructor, with the same 13/19/25 span offsets. Any edit to
        // one copy needs the matching edit to the other copy and to those offsets.
        String spanString = "\u8bf7\u60a8\u5728\u4f7f\u7528\u672c\u6e38\u620f\u524d\u5145\u5206\u9605\u8bfb\u300a\u7528\u6237\u534f\u8bae\u300b\u300a\u9690\u79c1\u653f\u7b56\u300b\u5404\u6761\u6b3e,\u4e86\u89e3\u6211\u4eec\u5bf9\u60a8\u4e2a\u4eba\u4fe1\u606f\u7684\u5904\u7406\u89c4\u5219\u53ca\u7533\u8bf7\u6743\u9650\u7684\u76ee\u7684\u3002\u70b9\u51fb\"\u540c\u610f\"\u6309\u94ae\u4ee3\u8868\u4f60\u5df2\u540c\u610f\u524d\u8ff0\u534f\u8bae\u53ca\u672c\u6307\u5f15\u3002\n\u5728\u60a8\u4f7f\u7528\u6e38\u620f\u670d\u52a1\u7684\u8fc7\u7a0b\u4e2d,\u6211\u4eec\u53ef\u80fd\u4f1a\u7533\u8bf7\u7cfb\u7edf\u8bbe\u5907\u6743\u9650\u7535\u8bdd\u6743\u9650\u7528\u4e8e\u5b89\u5168\u98ce\u63a7\u3001\u5b58\u50a8(\u76f8\u518c)\u6743\u9650\u7528\u4e8e\u4e0b\u8f7d\u7f13\u5b58\u76f8\u5173\u6587\u4ef6\u3002\u5982\u60a8\u5e0c\u671b\u901a\u8fc7\u8bed\u97f3\u3001\u89c6\u9891\u4e0e\u5176\u4ed6\u6e38\u620f\u73a9\u5bb6\u4e92\u52a8\u3001\u6211\u4eec\u53ef\u80fd\u7533\u8bf7\u60a8\u7684\u9ea6\u514b\u98ce\u3001\u6444\u50cf\u5934\u3001\u5730\u7406\u4f4d\u7f6e\u6743\u9650\u4e3a\u60a8\u5b9e\u73b0\u76f8\u5173\u529f\u80fd\u3002\u4e0a\u8ff0\u6743\u9650\u5747\u4e0d\u4f1a\u9ed8\u8ba4\u6216\u5f3a\u5236\u5f00\u542f\u6536\u96c6\u4fe1\u606f\u3002\u540c\u65f6,\u4e3a\u5b9e\u73b0\u4fe1\u606f\u5206\u4eab\u3001\u7b2c\u4e09\u65b9\u767b\u5f55\u3001\u53c2\u52a0\u76f8\u5173\u6d3b\u52a8\u3001\u7efc\u5408\u7edf\u8ba1\u5206\u6790\u7b49\u76ee\u7684\u6240\u5fc5\u9700,\u6211\u4eec\u53ef\u80fd\u4f1a\u8c03\u7528\u526a\u5207\u677f\u5e76\u4f7f\u7528\u4e0e\u529f\u80fd\u76f8\u5173\u7684\u6700\u5c0f\u5fc5\u8981\u4fe1\u606f(\u53e3\u4ee4\u3001\u94fe\u63a5\u3001\u7edf\u8ba1\u53c2\u6570\u7b49)\u3002\n\u6b64\u5916,\u4e3a\u63d0\u5347\u60a8\u7684\u6e38\u620f\u4f53\u9a8c,\u60a8\u540c\u610f\u6211\u4eec\u6839\u636e\u6e38\u620f\u670d\u52a1\u63d0\u4f9b\u60c5\u51b5,\u4e3a\u60a8\u5173\u8054\u60a8\u6388\u6743\u7684\u4e0d\u540c\u6e20\u9053\u7684\u540c\u4e00\u6e38\u620f\u8d26\u53f7\u4ee5\u5171\u4eab\u6e38\u620f\u8fdb\u7a0b\u3002\n\n\u5f53\u524d\u4ec5\u63d0\u4f9b\u6e38\u620f\u670d\u52a1,\u9700\u540c\u610f\u300a\u7528\u6237\u534f\u8bae\u300b\u3001\u300a\u9690\u79c1\u653f\u7b56\u300b\u5185\u58f0\u660e\u7684\u5fc5\u8981\u4fe1\u606f\u540e\u65b9\u53ef\u63d0\u4f9b\u76f8\u5173\u670d\u52a1";

        SpannableStringBuilder info = new SpannableStringBuilder(spanString);
        ClickableSpan userAgreementSpan = new UserAgreementSpan(this);
        ClickableSpan privacyPolicySpan = new PrivacyPolicySpan(this);

        info.setSpan(userAgreementSpan, 13, 19, 0);
        info.setSpan(privacyPolicySpan, 19, 25, 0);
        info.setSpan(new NoUnderlineSpan(), 13, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        info.setSpan(new NoUnderlineSpan(), 19, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        info.setSpan(new ForegroundColorSpan(Color.parseColor("#5A66FF")), 13, 19, 0);
        info.setSpan(new ForegroundColorSpan(Color.parseColor("#5A66FF")), 19, 25, 0);

        this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        this.agreementText.setTextColor(Color.parseColor("#1d1d1d"));
        this.agreementText.setTypeface(Typeface.DEFAULT_BOLD);
        this.agreementText.setText(info);
        this.agreementText.setTextSize(14);
        this.contentLayout.addView(this.agreementText);

        // 设备信息权限行
        this.phonePermissionRow = new LinearLayout(context);
        this.phonePermissionRow.setOrientation(LinearLayout.HORIZONTAL);
        this.phonePermissionRow.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 20, 10, 20, 0));

        // 设备信息图标
        ImageView iconPhone = new ImageView(context);
        iconPhone.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iconPhone.setImageResource(context.getResources().getIdentifier("permission_icon_phone", "drawable", context.getPackageName()));

        // 设备信息文本布局
        LinearLayout phoneTextLayout = new LinearLayout(context);
        phoneTextLayout.setOrientation(LinearLayout.VERTICAL);
        phoneTextLayout.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView phoneName = new TextView(context);
        phoneName.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10, 10, 0, 0));
        phoneName.setText("\u8bbe\u5907\u4fe1\u606f");
        phoneName.setTextSize(18);
        phoneName.setTextColor(Color.parseColor("#000000"));
        phoneName.getPaint().setFakeBoldText(true);

        TextView phoneDesc = new TextView(context);
        phoneDesc.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10, 5, 0, 0));
        phoneDesc.setText("\u8bfb\u53d6\u552f\u4e00\u8bbe\u5907\u6807\u8bc6\u7b26,\u4fdd\u969c\u8d26\u53f7\u4f7f\u7528\u5b89\u5168");

        phoneTextLayout.addView(phoneName);
        phoneTextLayout.addView(phoneDesc);
        this.phonePermissionRow.addView(iconPhone);
        this.phonePermissionRow.addView(phoneTextLayout);

        // 存储权限行
        this.storagePermissionRow = new LinearLayout(context);
        this.storagePermissionRow.setOrientation(LinearLayout.HORIZONTAL);
        this.storagePermissionRow.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 20, 15, 20, 0));

        // 存储权限图标
        ImageView iconRead = new ImageView(context);
        iconRead.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iconRead.setImageResource(context.getResources().getIdentifier("permission_icon_read", "drawable", context.getPackageName()));

        // 存储权限文本布局
        LinearLayout storageTextLayout = new LinearLayout(context);
        storageTextLayout.setOrientation(LinearLayout.VERTICAL);
        storageTextLayout.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView storageName = new TextView(context);
        storageName.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10, 10, 0, 0));
        storageName.setText("\u5b58\u50a8\u7a7a\u95f4");
        storageName.setTextSize(18);
        storageName.setTextColor(Color.parseColor("#000000"));
        storageName.getPaint().setFakeBoldText(true);

        TextView storageDesc = new TextView(context);
        storageDesc.setLayoutParams(layoutFactory.createParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10, 5, 0, 0));
        storageDesc.setText("\u5b9e\u73b0\u5e94\u7528\u7a0b\u5e8f\u76f8\u5173\u6587\u4ef6\u7684\u7f13\u5b58\u4e0e\u53d6\u7528");

        storageTextLayout.addView(storageName);
        storageTextLayout.addView(storageDesc);
        this.storagePermissionRow.addView(iconRead);
        this.storagePermissionRow.addView(storageTextLayout);

        // 不同意按钮
        this.disagreeButton = new Button(context);
        this.disagreeButton.setId(NEGATIVE_BUTTON_ID);
        // Derived from the same fields and factors as in the constructor, so the result matches
        // only if dialogWidth and dialogHeight have not changed since then.
        LinearLayout.LayoutParams btnParams = layoutFactory.createLinearParams((int) (0.9 * this.dialogWidth), (int) (0.1 * this.dialogHeight), 0, 0, 0, 0);
        btnParams.weight = 1;
        this.disagreeButton.setLayoutParams(btnParams);
        this.disagreeButton.setPadding(0, 0, 0, 0);
        this.disagreeButton.setText("\u4e0d\u540c\u610f");
        this.disagreeButton.setTextColor(Color.parseColor("#1D1D1D"));
        this.disagreeButton.setTextSize(15);
        this.disagreeButton.setBackgroundDrawable(createTransparentButtonBackground());

        // 同意按钮
        this.agreeButton = new Button(context);
        this.agreeButton.setId(POSITIVE_BUTTON_ID);
        LinearLayout.LayoutParams agreeBtnParams = layoutFactory.createLinearParams((int) (0.9 * this.dialogWidth), (int) (0.1 * this.dialogHeight), 0, 7, 0, 0);
        agreeBtnParams.weight = 1;
        this.agreeButton.setLayoutParams(agreeBtnParams);
        this.agreeButton.setText("\u6210\u529f");
        this.agreeButton.setPadding(0, 0, 0, 0);
        this.agreeButton.setTextColor(Color.parseColor("#FDDD7B"));
        this.agreeButton.setTextSize(15);
        this.agreeButton.setBackgroundDrawable(createAgreeButtonBackground());

        // 底部按钮布局
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(layoutFactory.createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.28 * this.dialogHeight), 0, 0, 0, 3));
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.addView(this.agreeButton);
        buttonLayout.addView(this.disagreeButton);
        this.addView(buttonLayout);
    }

    /**
     * 设置标题
     */
    private void setTitle(String title) {
        // Overwrites the title text; reset restores the default title.
        this.titleView.setText(title);
    }

    /**
     * 设置协议内容
     */
    private void setContent(String contentHtml) {
        // setText with a String replaces the SpannableStringBuilder set in the constructor, so
        // both clickable ranges and their colors are lost. Any markup in the argument is shown as
        // literal characters because a String is not parsed.
        this.agreementText.setText(contentHtml);
    }

    /**
     * 设置不同意按钮文案
     */
    private void setDisagreeText(String text) {
        this.disagreeButton.setText(text);
    }

    /**
     * 设置同意按钮文案
     */
    private void setAgreeText(String text) {
        this.agreeButton.setText(text);
    }

    /**
     * 获取不同意按钮
     */
    private Button getDisagreeButton() {
        return this.disagreeButton;
    }

    /**
     * 获取同意按钮
     */
    private Button getAgreeButton() {
        return this.agreeButton;
    }

    /**
     * 重置布局状态
     */
    private void reset() {
        // Restores the text mode: the default title, the disagree button and phone row visible,
        // the scroll area shown, and the WebView given an empty URL and hidden. The storage row
        // and the agreement text are left as they are.
        this.titleView.setText("\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56");
        this.disagreeButton.setVisibility(VISIBLE);
        this.phonePermissionRow.setVisibility(VISIBLE);
        this.scrollView.setVisibility(VISIBLE);
        this.webView.loadUrl("");
        this.webView.setVisibility(GONE);
        // The agree label is set here as a literal string, unlike the escaped literal set in the
        // constructor.
        this.agreeButton.setText("同意");
    }

    /**
     * 按屏幕方向计算对话框尺寸并创建布局参数
     */
    public final LinearLayout.LayoutParams createDialogParams() {
        // Recomputes the size from the current screen. Portrait gives the same numbers as the
        // constructor, for example 972 by 1170 at 1080x2340. Landscape uses different factors, for
        // example 2340*0.475 = 1111.5 → 1111 by 1080*0.8 = 864, compared with 936 by 918 at
        // construction.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Casts the context to Activity again, so a non-Activity context throws ClassCastException
        // here as well.
        boolean isVerticalScreen = ((Activity) context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        int dialogWidth;
        int dialogHeight;
        if (isVerticalScreen) {
            dialogWidth = (int) (screenWidth * 0.9);
            dialogHeight = (int) (screenHeight * 0.5);
        } else {
            dialogWidth = (int) (screenWidth * 0.475);
            dialogHeight = (int) (screenHeight * 0.8);
        }

        // Only the fields are updated. Children that were sized in the constructor keep their old
        // pixel sizes unless they are rebuilt.
        this.dialogWidth = dialogWidth;
        this.dialogHeight = dialogHeight;
        return layoutFactory.createLinearParams(this.dialogWidth, this.dialogHeight);
    }

    /**
     * 获取按钮圆角半径（px）
     */
    private int getCornerRadius() {
        // Converts 10 dp to pixels, rounding half up through +0.5 and truncation. Density 2.75
        // gives 27.5 + 0.5 = 28 px; density 1.5 gives 15 + 0.5 = 15.5, which truncates to 15 px.
        return (int) (context.getResources().getDisplayMetrics().density * 10f + 0.5f);
    }

    /**
     * 创建透明按钮背景
     */
    private Drawable createTransparentButtonBackground() {
        int roundRadius = getCornerRadius();

        // Alpha 00 makes both layers fully transparent, so the corner radius set below has no
        // visible effect.
        int pressedColor = Color.parseColor("#00000000");
        int normalColor = Color.parseColor("#00000000");

        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setColor(pressedColor);
        pressDrawable.setCornerRadius(roundRadius);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normalColor);
        normalDrawable.setCornerRadius(roundRadius);

        StateListDrawable drawable = new StateListDrawable();
        // States are matched in the order they are added: the pressed layer is checked first, then
        // the layer for a disabled button.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, normalDrawable);

        return drawable;
    }

    /**
     * 创建同意按钮背景（深灰色）
     */
    private Drawable createAgreeButtonBackground() {
        int roundRadius = getCornerRadius();

        // Pressed and normal use the same color, so pressing the button does not change how it
        // looks.
        int pressedColor = Color.parseColor("#3C3D42");
        int normalColor = Color.parseColor("#3C3D42");

        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setColor(pressedColor);
        pressDrawable.setCornerRadius(roundRadius);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normalColor);
        normalDrawable.setCornerRadius(roundRadius);

        StateListDrawable drawable = new StateListDrawable();
        // Same two-entry order as in the transparent version: pressed first, then disabled.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, normalDrawable);

        return drawable;
    }





    /**
     * Expects a dotted name with at least three parts, such as R.drawable.name, where the second
     * part is the resource type and the third is the resource name. Fewer parts throw
     * ArrayIndexOutOfBoundsException. The lookup uses the context's own package, and a name that
     * does not exist yields 0.
     */
    private static int getResourceId(Context context, String resFullName) {
        if (context == null) {
            // A null context is reported under the BaseLib tag before the lookup runs.
            Log.e("BaseLib", "context is null!!!!");
        }
        // The dot is escaped because split takes a regular expression, and an unescaped dot would
        // match every character.
        String[] parts = resFullName.split("\\.");
        String resType = parts[1];
        String resName = parts[2];
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }



    // 去掉下划线并使用链接颜色
    static final class NoUnderlineSpan extends UnderlineSpan {
        /**
         * Called whenever the span's range is drawn. linkColor is the TextView's link text color,
         * so the range takes that color instead of the plain text color, and no underline is
         * drawn.
         */
        @Override
        public final void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
