/*
 * Opens a single article in a WebView that fills the screen. WebViewHelper sets the WebView up
 * before the page loads.
 */
package com.zj.news;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import sdk.dsp.core.web.WebViewHelper;

/** A news article: the page at the "url" extra; Up and back walk the page history first. */
public class ZjNewsItemActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        new WebViewHelper().setup(this, webView);
        setContentView(webView);
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        // Up reuses the back logic, so it also steps back through the page history before leaving.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, so its resources end with
        // the screen.
        webView.destroy();
        super.onDestroy();
    }
}
