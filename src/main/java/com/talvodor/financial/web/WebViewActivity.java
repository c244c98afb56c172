/*
 * A screen reached through the route below, which KStatementLayout opens with the title and url
 * extras.
 */
package com.talvodor.financial.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talvodor.financial.R;
import com.talvodor.financial.base.BaseActivity;

/**
 * Web page: the extra "title" in the toolbar, the extra "url" in the WebView.
 */
@Route(path = "/web/webview")
public class WebViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = findViewById(R.id.web_toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setNavigationOnClickListener(navigationClickListener);

        WebView webView = findViewById(R.id.web_view);
        // JavaScript is switched on so that script-driven pages can run.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links tapped in the page loading inside this WebView instead
        // of passing them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
