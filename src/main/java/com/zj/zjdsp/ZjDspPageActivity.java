/*
 * Shows an ad's landing page in a WebView and reports when it opens and closes. The ad item
 * arrives in the "adData" extra; its page address is loaded and an open event is reported. Back
 * and the toolbar Up button first step back through the WebView's history. The close event is
 * reported only when Up is pressed with no history left, and that path also finishes the activity.
 * On destroy the WebView is emptied, detached and destroyed.
 */
package com.zj.zjdsp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zj.zjdsp.adCore.model.ZjDspAdItemData;

import sdk.dsp.core.ad.report.EventReporter;
import sdk.dsp.core.web.WebViewHelper;

import java.util.HashMap;
import java.util.Map;

public class ZjDspPageActivity extends AppCompatActivity {
    public boolean isGoBack = false;
    public ZjDspAdItemData itemData;
    private final static String TAG = ZjDspPageActivity.class.getSimpleName();

    private WebView webView;
    private ActionBar actionBar;

    /**
     * Set when the Back key steps back in the WebView history.
     */
    private long resumeTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zj_dsp_page);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("");
        webView = findViewById(R.id.zj_webView_dsp_ad_page);
        new WebViewHelper().setup(this, webView);
        // The "adData" extra is cast to ZjDspAdItemData. When it is absent, itemData stays null
        // and no page is loaded and no event is reported.
        Bundle extras = getIntent().getExtras();
        itemData = (ZjDspAdItemData) extras.get("adData");
        if (itemData!=null){
            // The landing page address is sent as its own Referer header and is also the value
            // attached to the open event.
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", itemData.adAction.page);
            webView.loadUrl(itemData.adAction.page,extraHeaders);
            EventReporter.report(itemData, "EVENT_PAGE_OPEN",itemData.adAction.page);
        }

    }
    @Override
    public void onDestroy() {
        if (webView != null) {
            // Empty HTML replaces the current page before the view is taken out of its parent and
            // destroyed. Setting the field to null means a repeated call skips this block.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the Back key has WebView history, it goes back one page and consumes the key. Any
        // other case calls pageClose(true), which reports nothing, and then the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            isGoBack = true;
            resumeTime = System.currentTimeMillis();
            webView.goBack();
            return true;
        }else {
            pageClose(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow always returns true. It goes back in the WebView history if it can;
            // otherwise pageClose(false) reports the close event and finishes the activity.
            case android.R.id.home:
                {
                    if (webView.canGoBack()){
                        isGoBack = true;
                        webView.goBack();
                        return true;
                    }else {
                        pageClose(false);
                        return true;
                    }
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void pageClose(Boolean isKeyBack){
        // Only a false argument reports EVENT_PAGE_CLOSE, when item data exists, and finishes. A
        // true argument does nothing.
        if (!isKeyBack){
            if (itemData!=null){
                /** 上报落地页关闭事件*/
                EventReporter.report(itemData, "EVENT_PAGE_CLOSE",itemData.adAction.page);
            }
            /**  关闭落地页*/
            finish();}


    }
}
