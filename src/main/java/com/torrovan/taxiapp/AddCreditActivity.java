/*
 * Shows a web page in a WebView created in code. The up arrow closes the activity straight away,
 * while the back key first steps back through the pages visited. Every link followed is loaded
 * into the same WebView.
 */
package com.torrovan.taxiapp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrovan.taxiapp.service.ApiConstant;
import com.torrovan.taxiapp.utility.Shared;

/**
 * The top-up page: the back end's credit page for this driver (API_URL_CREDIT followed by the
 * stored taxi id) in a WebView. Links stay inside it; back walks its history before closing.
 */
public class AddCreditActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("เติมเครดิต");
        }

        // JavaScript and DOM storage are switched on for the page loaded here. A WebView leaves
        // both off by default.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded here and true is returned, so it is handled inside this
                // WebView and never passed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // The taxi id is appended straight after the constant, with no separator added.
        webView.loadUrl(ApiConstant.API_URL_CREDIT + Shared.loadTaxiID(this));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no page history left, back closes the activity as usual.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow finishes at once, without stepping back through the WebView history.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
