/*
 * Robolectric tests of NewsListFragment loading a news feed over HTTP. setUp points the
 * news.base_url system property at the test server before each test; some tests then redirect it
 * to a closed port or to a local HttpServer serving a hand-written page. open hosts the fragment
 * in a bare FragmentActivity and waits for more than one adapter item, and pull fakes a drag
 * gesture on refreshLayout. The adapter holds one item beyond the news and ad rows, so 20 news
 * give 21 items and 20 news with an ad give 22.
 */
package com.zj.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.fragment.app.FragmentActivity;
import com.sun.net.httpserver.HttpServer;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.zj.zjsdk.R;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import newsfeed.sdk.data.NewsData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {
    private String base;

    @Before
    public void setUp() {
        base = "http://127.0.0.1:" + TestAppContext.server().port() + "/";
        System.setProperty("news.base_url", base);
    }

    private static NewsListFragment open(String adId) {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsListFragment news = NewsListFragment.newInstance("1", adId, "");
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        // More than one item is required because the adapter always has its one extra item, even
        // before any news arrives.
        TestAppContext.waitFor("news", () -> news.adapter.getItemCount() > 1);
        idle(100);
        return news;
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String title(NewsListFragment news, int row) {
        return ((NewsData) news.adapter.items.get(row).data).getTitle();
    }

    @Test
    public void pagesOfNewsWithAnAdRowLoadOnScrollAndOnPull() throws Exception {
        NewsListFragment news = open("zj_news_ad");
        // With an ad id, page 1 has 20 news, one ad row at position 4 and the extra item.
        assertEquals(20 + 1 + 1, news.adapter.getItemCount());
        assertEquals("城市新政策发布（第1期）", title(news, 0));
        assertEquals(NewsListFragment.ItemType.AD_TYPE, news.adapter.getItemViewType(4));
        // Scrolling far past the end loads page 2; each page adds 21 items (20 news and one ad),
        // so row 21 is page 2's first news item.
        news.recyclerView.scrollBy(0, 100000);
        TestAppContext.waitFor("page 2", () -> news.adapter.getItemCount() == 2 * 21 + 1);
        assertEquals("城市行业观察（第21期）", title(news, 21));
        idle(100);
        news.recyclerView.scrollToPosition(0);
        idle(100);
        // A pull from the top refreshes back to page 1 alone.
        pull(news);
        TestAppContext.waitFor("page 1 again", () -> news.adapter.getItemCount() == 20 + 1 + 1);
        assertEquals("城市新政策发布（第1期）", title(news, 0));
    }

    /** Pulls the list down from its top until it refreshes. */
    private static void pull(NewsListFragment news) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Every event shares time t; the down at y 10, then moves in 30-pixel steps to 600, drag
        // far enough to trigger the refresh, and the up releases it.
        news.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) news.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        news.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // Robolectric draws no frames, so the spinner's animation does not end by itself: end it as a drawn frame would
        for (int i = 0; i < news.refreshLayout.getChildCount(); i++) {
            android.view.View v = news.refreshLayout.getChildAt(i);
            if (v.getAnimation() == null) continue;
            // getMethod finds only public methods, so this relies on the animated child's class
            // having a public onAnimationEnd.
            java.lang.reflect.Method end = v.getClass().getMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(v);
        }
    }

    @Test
    public void aRefreshWhoseRequestFailsLeavesAnEmptyListThatScrolls() throws Exception {
        NewsListFragment news = open("");
        // The address changes after the first load, so the refresh request goes to port 1 and
        // fails; scrolling both ways must not throw, and one child view remains.
        System.setProperty("news.base_url", "http://127.0.0.1:1/");
        pull(news);
        news.recyclerView.scrollBy(0, 300);
        news.recyclerView.scrollBy(0, -300);
        idle(100);
        assertEquals(1, news.recyclerView.getChildCount());
    }

    @Test
    public void anItemWithoutAReadCountIsListedWithTheOthers() throws Exception {
        // The page is written as lenient JSON with unquoted keys and single quotes, and the second
        // entry has no read_number.
        byte[] page = ("{code: 0, data: {MyData: [{news_id: 'a', news_title: '甲', read_number: 3},"
            + " {news_id: 'b', news_title: '乙'}, {news_id: 'c', news_title: '丙', read_number: 5}]}}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port; the finally block stops the server even if an
        // assertion fails.
        HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        feed.createContext("/", x -> {
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        feed.start();
        try {
            System.setProperty("news.base_url", "http://127.0.0.1:" + feed.getAddress().getPort() + "/");
            NewsListFragment news = open("");
            assertEquals(3 + 1, news.adapter.getItemCount());
            assertEquals("乙", title(news, 1));
            // The missing read count is read as 0, and the item still sits in order between the
            // other two.
            assertEquals(0, ((NewsData) news.adapter.items.get(1).data).getReadNumber());
        } finally {
            feed.stop(0);
        }
    }

    @Test
    public void withoutAnAdIdTheListHasNewsOnly() {
        NewsListFragment news = open("");
        assertEquals(20 + 1, news.adapter.getItemCount());
        for (int i = 0; i < 20; i++) assertNotEquals(NewsListFragment.ItemType.AD_TYPE, news.adapter.getItemViewType(i));
    }

    @Test
    public void tappingANewsRowOpensItsPage() {
        NewsListFragment news = open("");
        // A one-element array lets the lambda store the clicked id.
        String[] clicked = {null};
        news.setNewsListener(id -> clicked[0] = id);
        news.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.zj_news_ll).performClick();
        assertEquals("n2", clicked[0]);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Row 1 has id n2; the started intent's url and the WebView's loaded url are both the news
        // page address on the test server.
        assertEquals(base + "api/v2/news_page?id=n2", intent.getStringExtra("url"));
        ZjNewsItemActivity page = Screens.next();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(base + "api/v2/news_page?id=n2", shadowOf(web).getLastLoadedUrl());
    }
}
