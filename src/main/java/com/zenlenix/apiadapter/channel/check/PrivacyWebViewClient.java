/*
 * Keeps link navigation inside the privacy web view.
 */
package com.zenlenix.apiadapter.channel.check;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PrivacyWebViewClient extends WebViewClient {
    final PrivacyContentView contentView;

    PrivacyWebViewClient(PrivacyContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The clicked link is loaded in this same view instead of being handed to another app. The
        // return value comes from the default WebViewClient behaviour.
        view.loadUrl(url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
