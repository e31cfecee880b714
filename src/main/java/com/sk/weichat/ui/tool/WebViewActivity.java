/*
 * Opens without a login, fills the screen with a WebView and loads the URL from the "url" extra;
 * the "private" flag only changes the title.
 */
package com.sk.weichat.ui.tool;

import android.os.Bundle;
import android.webkit.WebView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/** Shows the page at the "url" it is handed; "private": the privacy policy. */
public class WebViewActivity extends BaseActivity {
    public WebViewActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to false, so the screen keeps its usual title unless a caller sets it
        // to true.
        if (getIntent().getBooleanExtra("private", false)) {
            setTitle(R.string.privacy_policy);
        }
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
