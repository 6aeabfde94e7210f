package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.zj.news.NewsListFragment;
import com.zj.zjdsp.ZjDspPageActivity;
import com.zj.zjdsp.adCore.model.ZjDspAdItemData;
import com.zj.zjdsp.net.task.NetRequestBaseParams;
import com.zj.zjsdk.R;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.activity.PlugBaseActivity;
import com.zj.zjsdk.plugin.PlugManager;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import sdk.dsp.core.ad.reward.FileUtils;

/**
 * The README's example of the ad SDK pieces (com.zj), a library no screen of the app calls: a caller's use of
 * each, run in Robolectric with the server stand-in as the SDK's news and report servers. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ZjSdkExample {
    /** A plug-in screen, as the SDK's host ZjCompatExtActivity runs it. */
    public static class DemoPlugScreen extends PlugBaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.zj_new_item);
            setTitle("插件页面");
            ((TextView) findViewById(R.id.zj_news_title)).setText("由宿主页面承载的插件页面");
        }
    }

    /** An ad item as the ad server sends it; page and video are on base. */
    public static ZjDspAdItemData adItem(String base, String id) throws Exception {
        return new ZjDspAdItemData(new JSONObject("{ad_item_id: '" + id + "', title: '新品上市', desc: '限时优惠', valid_duration: 5,"
            + " click_action: {type: 'H5', page: '" + base + "api/v2/news_page?id=n1'},"
            + " video: {url: '" + base + "file/media/ad.mp4', duration: 10, valid_duration: 5, skip_duration: 3}}"));
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = "http://127.0.0.1:" + TestAppContext.server().port() + "/";
        System.setProperty("news.base_url", base);
        System.setProperty("zjdsp.base_url", base);

        // 1. init: the plug-in's names are hidden in this build, so it ends in initFail
        ZjSdk.init(app, "zj_demo_app", new ZjSdk.ZjSdkInitListener() {
            public void initFail() {
                System.out.println("1. ZjSdk " + ZjSdk.getSdkVersion(app) + ": initFail");
            }

            public void initSuccess() {
                System.out.println("1. ZjSdk " + ZjSdk.getSdkVersion(app) + ": initSuccess");
            }
        });

        // 2. a plug-in screen in the SDK's host screen, opened from the app's screen
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlugManager.INSTANCE.startProxyActivity(screen, DemoPlugScreen.class.getName(), null);
        Activity host = Screens.next();
        System.out.println("2. " + host.getClass().getSimpleName() + " \"" + host.getTitle() + "\":");
        texts(host.findViewById(android.R.id.content));

        // 3. device parameters and an ad item from JSON
        System.out.println("3. params: " + NetRequestBaseParams.INSTANCE.getParams());
        ZjDspAdItemData item = adItem(base, "ad-1001");
        System.out.println("   item " + item.ad_item_id + ": page " + item.adAction.page + ", video " + item.video.url);

        // 4. the landing page, closed by Up
        ZjDspPageActivity page = Robolectric.buildActivity(ZjDspPageActivity.class,
            new Intent(app, ZjDspPageActivity.class).putExtra("adData", item)).setup().get();
        WebView web = page.findViewById(com.zj.zjdsp.R.id.zj_webView_dsp_ad_page);
        System.out.println("4. landing page: " + shadowOf(web).getLastLoadedUrl());
        shadowOf(page).clickMenuItem(android.R.id.home);

        // 5. the reward video (the device plays a 10 s video)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.video.url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        new FileUtils(item).show(app);
        Activity video = Screens.next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        System.out.println("5. reward video, after 11 s:");
        texts(video.findViewById(android.R.id.content));
        click(video.findViewById(android.R.id.content), "关闭");

        // 6. the news tab
        NewsListFragment news = NewsListFragment.newInstance("1", "zj_news_ad", "");
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        TestAppContext.waitFor("news", () -> news.adapter.getItemCount() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("6. news tab, " + (news.adapter.getItemCount() - 1) + " rows; first on screen:");
        RecyclerView list = news.recyclerView;
        for (int i = 0; i < Math.min(6, list.getChildCount()); i++) texts(list.getChildAt(i));

        TestAppContext.waitFor("reports", () -> TestAppContext.server().news().reports().size() >= 6);
        System.out.println("Reports the report server holds:");
        for (java.util.Map<String, String> r : TestAppContext.server().news().reports()) System.out.println("  " + r.get("event") + " " + r.get("ad_item_id"));
    }

    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
    }

    private static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) view.performClick();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) click(((ViewGroup) view).getChildAt(i), text);
    }
}
