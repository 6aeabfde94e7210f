/*
 * Drives MainActivity as a logged-in user against the test server. The tests check the home banner
 * built from the server's media list and where a tap on it leads. They also check the mine tab's
 * user details and rows, and that the tab refreshes after the user returns. Users are logged in
 * through Screens.login. bannerUrl briefly swaps the server's media list to control which link the
 * banner carries.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valmelor.ad_base.R;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.ui.SplashActivity;
import com.valmelor.ad_base.utils.DataManager;
import com.valmelor.mine.Session;
import com.valmelor.mine.ui.setting.SettingActivity;
import com.valmelor.qm_home.adapter.HomeBannerAdapter;
import com.valmelor.qm_home.adapter.HomeBannerImageHolder;
import com.youth.banner.Banner;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void loggedInSplashLandsOnTheHomeTabWithTheServersMedia() {
        // Stores privacy consent, so the splash screen skips the consent dialog.
        DataManager.INSTANCE.putBoolean("AGREE_PRIVACY", true);
        Screens.login("13800000002");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper by five seconds so the splash screen's delayed navigation runs
        // and starts the next screen.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        MainActivity main = Screens.next();
        Banner<?, ?> banner = main.findViewById(R.id.banner_home);
        // Media arrive from the server on another thread, so this waits until the adapter exists
        // and its first holder is bound.
        TestAppContext.waitFor("home media", () -> banner.getAdapter() != null && ((HomeBannerAdapter) banner.getAdapter()).getVHMap().get(0) != null);
        // The server seeds three media items.
        assertEquals(3, banner.getRealCount());
        // Session.went compares against this list, taken before the tap, to report the route the
        // tap reached.
        List<String> lost = Session.lostRoutes();
        ((HomeBannerImageHolder) ((HomeBannerAdapter) banner.getAdapter()).getVHMap().get(0)).getIv().performClick();
        assertEquals("/mine/agencySignUp", Session.went(lost));
    }

    @Test
    public void bannerLinksCarryTheSessionOnlyToTheAppsOwnSite() throws Exception {
        Screens.login("13800000002");
        // A link on the app's own site that already carries a query, including a percent-encoded
        // value.
        String own = System.getProperty("api.base_url") + "h5/page?a=1&n=%E4%B8%AD";
        String url = bannerUrl(own);
        // The link already has a query, so the session parameters are appended with '&' and the
        // original part stays unchanged.
        assertTrue(url, url.startsWith(own + "&token="));
        assertEquals(DataManager.INSTANCE.getToken(), android.net.Uri.parse(url).getQueryParameter("token"));
        assertEquals(DataManager.INSTANCE.getUserId(), android.net.Uri.parse(url).getQueryParameter("userId"));
        // A link to another site is passed through without token or userId.
        assertEquals("https://h5.example/notice", bannerUrl("https://h5.example/notice"));
    }

    /** The url the web page gets when the user taps the home banner, the server holding only one with this link. */
    @SuppressWarnings("unchecked")
    private static String bannerUrl(String link) throws Exception {
        // Reads the server state's private media list by reflection and edits that same list in
        // place, so the server serves the single item.
        java.lang.reflect.Field f = State.class.getDeclaredField("media");
        f.setAccessible(true);
        List<State.Media> media = (List<State.Media>) f.get(TestAppContext.server().state());
        List<State.Media> seeded = new java.util.ArrayList<>(media);
        State.Media item = new State.Media();
        item.mediaUrl = "file/media/news.png";
        item.mediaName = "平台公告";
        item.jumpLink = link;
        media.clear();
        media.add(item);
        try {
            MainActivity main = Screens.open("/app/app_main");
            Banner<?, ?> banner = main.findViewById(R.id.banner_home);
            TestAppContext.waitFor("home media", () -> banner.getAdapter() != null && ((HomeBannerAdapter) banner.getAdapter()).getVHMap().get(0) != null);
            ((HomeBannerImageHolder) ((HomeBannerAdapter) banner.getAdapter()).getVHMap().get(0)).getIv().performClick();
            // The banner tap starts the web page; its "url" extra is the link after the app's
            // changes.
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
        } finally {
            // Restores the seeded items, since one server serves the whole sandbox.
            media.clear();
            media.addAll(seeded);
        }
    }

    @Test
    public void mineTabShowsTheServersUserAndItsRowsOpenTheirScreens() {
        Screens.login("13800000001");
        // A stale cached name, so the expected name can only come from the server.
        DataManager.INSTANCE.putString("user_name", "旧名字");
        MainActivity main = Screens.open("/app/app_main");
        Screens.click(main.getWindow().getDecorView(), R.id.tab_mine);
        View root = main.getWindow().getDecorView();
        TestAppContext.waitFor("the user from the server", () -> Screens.text(root, R.id.text_nickName).equals("张三"));
        // The phone is shown with its middle four digits masked.
        assertEquals("138****0001", Screens.text(root, R.id.text_phone));
        assertEquals("区级代理", Screens.text(root, R.id.text_acting_level));
        assertEquals("北京市朝阳区", Screens.text(root, R.id.text_acting_address));
        // The level animation's composition loads asynchronously.
        TestAppContext.waitFor("level animation", () -> ((LottieAnimationView) root.findViewById(R.id.lottie_mine_level)).getComposition() != null);
        Screens.click(root, R.id.layout_shareholder);
        assertEquals("敬请期待", Screens.toast());
        Screens.click(root, R.id.layout_setting);
        assertEquals(SettingActivity.class, Screens.next().getClass());
    }

    @Test
    public void mineTabShowsWhatChangedOnTheServerWhenTheUserComesBack() {
        Screens.login("13900000401");
        // The activity is built from ARouter's intent through a kept controller rather than
        // Screens.open, so the test can drive its lifecycle later.
        ARouter.getInstance().build("/app/app_main").navigation();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View root = c.get().getWindow().getDecorView();
        Screens.click(root, R.id.tab_mine);
        TestAppContext.waitFor("first name", () -> Screens.text(root, R.id.text_nickName).equals("用户0401"));
        // This user has no agent grade yet, so the apply-for-agent row shows.
        assertTrue(root.findViewById(R.id.layout_application_agent).isShown());
        assertEquals("申请代理", Screens.text(root, R.id.text_acting_level));
        // Changes the user directly in server state; the open screen must fetch again to notice.
        State.User user = TestAppContext.server().state().user("13900000401");
        user.username = "王五";
        user.agentGrade = 4;
        // Simulates leaving and coming back to the screen.
        c.pause().stop().restart().start().resume();
        TestAppContext.waitFor("new name", () -> Screens.text(root, R.id.text_nickName).equals("王五"));
        assertEquals("村级代理", Screens.text(root, R.id.text_acting_level));
        // With a grade set, the level row is shown.
        assertTrue(root.findViewById(R.id.layout_level).isShown());
    }
}
