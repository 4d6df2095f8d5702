/*
 * Clickable text span that switches the privacy dialog into a view of the user agreement page.
 */
package com.zenlenix.apiadapter.channel.check;

import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenlenix.utility.AppConfig;

final class UserAgreementSpan extends ClickableSpan {
    final PrivacyContentView contentView;

    UserAgreementSpan(PrivacyContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public final void onClick(@NonNull View view) {
        // A non-empty configured "UserUrl" takes precedence over the bundled HTML asset.
        if (!AppConfig.getInstance().getConfigValue("UserUrl").equals("")) {
            contentView.webView.loadUrl(AppConfig.getInstance().getConfigValue("UserUrl"));
        } else {
            contentView.webView.loadUrl("file:///android_asset/qk_user.html");
        }
        // The web view replaces the scrolling text, and "disagree" is made INVISIBLE, so it still
        // keeps its space. The agree button's text changes to "返回" for returning.
        contentView.webView.setVisibility(View.VISIBLE);
        contentView.titleView.setText("用户协议");
        contentView.scrollView.setVisibility(View.GONE);
        contentView.disagreeButton.setVisibility(View.INVISIBLE);
        contentView.agreeButton.setText("返回");
    }
}
