/*
 * Clickable text span that switches the privacy dialog into a view of the privacy policy page.
 */
package com.zenlenix.apiadapter.channel.check;

import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenlenix.utility.AppConfig;

final class PrivacyPolicySpan extends ClickableSpan {
    final PrivacyContentView contentView;

    PrivacyPolicySpan(PrivacyContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public final void onClick(@NonNull View view) {
        // A non-empty configured address takes precedence over the bundled HTML asset.
        if (!AppConfig.getInstance().getConfigValue("PrivaceUrl").equals("")) {
            contentView.webView.loadUrl(AppConfig.getInstance().getConfigValue("PrivaceUrl"));
        } else {
            contentView.webView.loadUrl("file:///android_asset/qk_privacy.html");
        }
        // The web view replaces the scrolling text, and "disagree" is made INVISIBLE, so it still
        // takes up its space and the button layout does not move. The agree button's text changes
        // to "返回".
        contentView.webView.setVisibility(View.VISIBLE);
        contentView.scrollView.setVisibility(View.GONE);
        contentView.titleView.setText("隐私政策");
        contentView.disagreeButton.setVisibility(View.INVISIBLE);
        contentView.agreeButton.setText("返回");
    }
}
