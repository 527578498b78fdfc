/*
 * Help screen that shows a bundled HTML page in a WebView. The back key steps through the page
 * history before it leaves the screen.
 */
package com.welvaren.cctv.ui.control.config;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.ui.control.main.BaseActivity;

public class HelpActivity extends BaseActivity {
    WebView webView;

    private void bindListeners() {
        leftButton.setOnClickListener(new HelpBackListener(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.help_activity);
        leftButton.setBackgroundResource(R.drawable.back_selector);
        rightButton.setVisibility(View.INVISIBLE);
        centerTitle.setText(R.string.kHelp);
        webView = (WebView) findViewById(R.id.help_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HelpWebViewClient(this));
        bindListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back goes to the previous help page while the WebView has history. Only when there is
        // none does the key pass to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loaded in onStart, so the page reloads from its start each time the screen becomes
        // visible, not only on creation.
        webView.loadUrl("file:///android_asset/help/help_en.html");
    }
}
