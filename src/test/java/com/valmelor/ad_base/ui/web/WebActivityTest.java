/*
 * Tests WebActivity. The first test starts it with only a news id, so it must fetch the page body
 * from the server, and it checks that OkHttp's log has no request headers. The second test calls
 * the JavaScript bridge methods from a background thread and checks that their effect waits for
 * the main looper. It also checks that WebClient loads links on the app's own site in the same
 * view and sends other links to a browser intent.
 */
package com.valmelor.ad_base.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.util.List;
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
        // OkHttp logs from its own threads while the test thread reads, so a thread-safe list
        // collects the messages.
        List<String> logged = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Catches records sent to the logger named after OkHttpClient.
        java.util.logging.Logger okHttp = java.util.logging.Logger.getLogger(okhttp3.OkHttpClient.class.getName());
        java.util.logging.Handler log = new java.util.logging.Handler() {
            @Override
            public void publish(java.util.logging.LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        okHttp.addHandler(log);
        // Only an id and a title, with no url or body, so the activity must fetch the news itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("id", 1).putExtra("title", "公告");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        com.tencent.smtt.sdk.WebView view = web.findViewById(R.id.webView);
        // The Tencent WebView wraps a platform WebView, whose shadow records what was loaded.
        ShadowWebView shadow = shadowOf((android.webkit.WebView) view.getView());
        TestAppContext.waitFor("news", () -> shadow.getLastLoadDataWithBaseURL() != null);
        // The fetched news is loaded as data with a base URL, not as a page URL.
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("<body><h3>平台公告</h3>"));
        okHttp.removeHandler(log);
        // The assertion treats a message containing "VALIDATED" as logged request headers.
        assertTrue("no request headers in the log", logged.stream().noneMatch(m -> m.contains("VALIDATED")));
    }

    @Test
    public void bridgeCallsRunOnTheUiThreadAndOffSiteLinksOpenInTheBrowser() throws Exception {
        String own = System.getProperty("api.base_url") + "h5/page";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", own).putExtra("title", "详情");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        Throwable[] failure = new Throwable[1];
        // Calls the bridge methods from a non-UI thread, as page script would; a lambda cannot
        // assign a local, so any throwable is kept in the array.
        Thread bridge = new Thread(() -> {
            try {
                web.imgUrl("");
                web.back();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        assertNull(failure[0]);
        // back() only posts its work, so the activity finishes only after the main looper runs.
        assertFalse(web.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());

        com.tencent.smtt.sdk.WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf((android.webkit.WebView) view.getView());
        WebActivity.WebClient client = new WebActivity.WebClient();
        // A link on the app's own site is handled by loading it in the same view.
        assertTrue(client.shouldOverrideUrlLoading(view, own + "/next"));
        assertEquals(own + "/next", shadow.getLastLoadedUrl());
        // An off-site link is also handled, but it is not loaded in the view; a browser view
        // intent is started instead.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.test/page"));
        assertEquals(own + "/next", shadow.getLastLoadedUrl());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.test/page", browser.getDataString());
    }
}
