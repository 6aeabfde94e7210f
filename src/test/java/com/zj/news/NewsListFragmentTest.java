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
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.zj.zjsdk.R;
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
        assertEquals(20 + 1 + 1, news.adapter.getItemCount());
        assertEquals("城市新政策发布（第1期）", title(news, 0));
        assertEquals(NewsListFragment.ItemType.AD_TYPE, news.adapter.getItemViewType(4));
        news.recyclerView.scrollBy(0, 100000);
        TestAppContext.waitFor("page 2", () -> news.adapter.getItemCount() == 2 * 21 + 1);
        assertEquals("城市行业观察（第21期）", title(news, 21));
        idle(100);
        news.recyclerView.scrollToPosition(0);
        idle(100);
        long t = SystemClock.uptimeMillis();
        news.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) news.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        news.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // Robolectric draws no frames, so the spinner's animation does not end by itself: end it as a drawn frame would
        for (int i = 0; i < news.refreshLayout.getChildCount(); i++) {
            android.view.View v = news.refreshLayout.getChildAt(i);
            if (v.getAnimation() == null) continue;
            java.lang.reflect.Method end = v.getClass().getMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(v);
        }
        TestAppContext.waitFor("page 3", () -> news.adapter.getItemCount() == 10 + 1 + 1);
        assertEquals("城市热点回顾（第41期）", title(news, 0));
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
        String[] clicked = {null};
        news.setNewsListener(id -> clicked[0] = id);
        news.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.zj_news_ll).performClick();
        assertEquals("n2", clicked[0]);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(base + "api/v2/news_page?id=n2", intent.getStringExtra("url"));
        ZjNewsItemActivity page = Screens.next();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(base + "api/v2/news_page?id=n2", shadowOf(web).getLastLoadedUrl());
    }
}
