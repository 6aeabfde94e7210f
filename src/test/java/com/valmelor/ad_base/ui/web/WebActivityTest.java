package com.valmelor.ad_base.ui.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.valmelor.ad_base.R;
import com.valmelor.ad_base.base.TestAppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void newsWithoutUrlOrBodyIsLoadedFromTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("id", 1).putExtra("title", "公告");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        com.tencent.smtt.sdk.WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf((android.webkit.WebView) view.getView());
        TestAppContext.waitFor("news", () -> shadow.getLastLoadDataWithBaseURL() != null);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("<body><h3>平台公告</h3>"));
    }
}
