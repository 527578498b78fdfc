/*
 * WebView client of the help screen that loads every clicked link in the same WebView.
 */
package com.welvaren.cctv.ui.control.config;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links of the help page open inside the help screen.
 */
class HelpWebViewClient extends WebViewClient {
    final HelpActivity activity;

    HelpWebViewClient(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView the URL is handled here, so it is loaded by the call
        // above rather than handed elsewhere.
        return true;
    }
}
