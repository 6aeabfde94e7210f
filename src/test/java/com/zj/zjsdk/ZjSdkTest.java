/*
 * Robolectric tests of the SDK's entry points: ZjSdk.init, PlugManager running a PlugBaseActivity
 * inside the host ZjCompatExtActivity, the device parameter map, and the JSON model of an ad item.
 * Most tests call ZjSdk.init before the code under test so the SDK is set up first. Screens opened
 * through startProxyActivity are reached either with Screens.next() or by rebuilding the host from
 * the intent the shadow application recorded.
 */
package com.zj.zjsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.valmelor.ad_base.base.Screens;
import com.zj.zjdsp.adCore.model.ZjDspAdActionData;
import com.zj.zjdsp.adCore.model.ZjDspAdItemData;
import com.zj.zjdsp.net.task.NetRequestBaseParams;
import com.zj.zjsdk.activity.IBaseActivityLifeCycle;
import com.zj.zjsdk.activity.PlugBaseActivity;
import com.zj.zjsdk.activity.ZjCompatExtActivity;
import com.zj.zjsdk.plugin.PlugManager;
import host.ZjSdkExample;
import java.net.URLEncoder;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import sdk.core.base.common.config.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class ZjSdkTest {
    /**
     * One Robolectric application per test instance; JUnit makes a new instance for each test
     * method.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initEndsInInitFailWithoutThePlugInAndKeepsTheAppIdForReports() {
        // A one-element array lets the anonymous listener record the outcome, because locals it
        // captures must stay effectively final.
        String[] heard = {null};
        ZjSdk.init(app, "app-7", new ZjSdk.ZjSdkInitListener() {
            public void initFail() {
                heard[0] = "fail";
            }

            public void initSuccess() {
                heard[0] = "success";
            }
        });
        // This is checked right after init returns, so the test needs the listener to have been
        // called before init returned.
        assertEquals("fail", heard[0]);
        // Even when init fails, the app id and the version that getSdkVersion reports are stored
        // in SdkConfig.
        assertEquals("app-7", SdkConfig.appId);
        assertEquals(ZjSdk.getSdkVersion(app), SdkConfig.sdkVersion);
    }

    @Test
    public void theHostScreenRunsAPlugInScreen() {
        ZjSdk.init(app, "app-7");
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only the plug-in class's name is passed, so the host screen has to create the plug-in
        // itself; the third argument is left null here.
        PlugManager.INSTANCE.startProxyActivity(caller, ZjSdkExample.DemoPlugScreen.class.getName(), null);
        // The plug-in has no window of its own, so its title and views are read through the host
        // activity that Screens.next() returns.
        ZjCompatExtActivity host = Screens.next();
        // The title and text set in DemoPlugScreen.onCreate must appear on the host, which shows
        // the plug-in's setTitle and setContentView reached the host window.
        assertEquals("插件页面", host.getTitle().toString());
        assertEquals("由宿主页面承载的插件页面", ((TextView) host.findViewById(R.id.zj_news_title)).getText().toString());
    }

    /** A plug-in screen whose row opens a web page by an implicit intent. */
    public static class LinkPlugScreen extends PlugBaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.zj_new_item);
            // An implicit intent with no component; the test expects it to leave through the host
            // with its action and data unchanged.
            findViewById(R.id.zj_news_ll).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))));
        }
    }

    @Test
    public void aPlugInScreenOpensAnImplicitIntentThroughItsHost() {
        ZjSdk.init(app, "app-7");
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlugManager.INSTANCE.startProxyActivity(caller, LinkPlugScreen.class.getName(), null);
        ZjCompatExtActivity host = Screens.next();
        // The click goes through the host's view tree, because that is where the plug-in's layout
        // was inflated.
        host.findViewById(R.id.zj_news_ll).performClick();
        // The shadow application records every started intent, so this is the intent the host
        // actually started on the plug-in's behalf.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/", web.getDataString());
    }

    @Test
    public void theHostScreenClosesWhenItsPlugInScreenCannotBeMade() {
        ZjSdk.init(app, "app-7");
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // missing, not a plug-in screen, not creatable
        for (String name : new String[] {"com.zj.NoSuchScreen", String.class.getName(), IBaseActivityLifeCycle.class.getName()}) {
            PlugManager.INSTANCE.startProxyActivity(caller, name, null);
            // The host intent is only recorded, not run, so the host is built from it by hand and
            // only created, to see how its onCreate handles each bad name.
            ActivityController<ZjCompatExtActivity> host = Robolectric.buildActivity(ZjCompatExtActivity.class, shadowOf(app).getNextStartedActivity()).create();
            // The class name is the failure message, so a failing pass names the case that broke.
            assertTrue(name, host.get().isFinishing());
            // Each host is destroyed before the next pass so activities don't pile up across the
            // loop.
            host.destroy();
        }
    }

    @Test
    public void deviceParamsDescribeThisAppAndDevice() throws Exception {
        ZjSdk.init(app, "app-7");
        Map<String, String> params = NetRequestBaseParams.INSTANCE.getParams();
        assertEquals(app.getPackageName(), params.get("packageName"));
        assertEquals("35", params.get("osl"));
        assertEquals("1", params.get("devicetype"));
        assertEquals("1", params.get("orientation"));
        // The app label is expected URL-encoded as UTF-8, so non-ASCII labels arrive escaped.
        assertEquals(URLEncoder.encode(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(), "utf-8"), params.get("appname"));
        // Only shapes are checked here: a positive width and a 36-character uuid, which is the
        // length of the hyphenated UUID text form.
        assertTrue(Integer.parseInt(params.get("width")) > 0 && params.get("uuid").length() == 36);
    }

    @Test
    public void anAdItemReadsItsKeysAsTheModelsName() throws Exception {
        // The JSON uses unquoted keys and single quotes, which org.json's lenient tokenizer
        // accepts.
        ZjDspAdItemData item = new ZjDspAdItemData(new JSONObject("{ad_item_id: 'a1', trade_id: 't1', areaEnable: true,"
            + " card_info: {title: 'c', desc: 'd', button_text: 'b', title_Size: '14', show_time: 3},"
            + " layout: {title_size: '16', title_Color: '#000', desc_color: '#fff'}, video: {url: 'v', skip_duration: 3},"
            + " click_action: {type: 'H5', page: 'p'}, impress_notice_urls: [], click_notice_urls: ['c1', 'c2']}"));
        assertEquals("a1", item.ad_item_id);
        // trade_id is present in the JSON, yet the field stays null, so the model does not fill it
        // from that key.
        assertNull(item.trade_id);
        assertTrue(item.areaEnable);
        // valid_duration is missing from the JSON, so 5 comes from the model itself; the video's
        // missing valid_duration stays 0.
        assertEquals(5, item.valid_duration);
        assertEquals(0, item.video.valid_duration);
        assertEquals(3, item.video.skip_duration);
        assertEquals("c", item.adCard.title);
        assertNull(item.adCard.image_log);
        assertEquals("14", item.adCard.title_Size); // read though image_log is missing
        assertEquals(3, item.adCard.show_time);
        // Key spelling decides what is read: title_size fills title_Size, title_Color leaves
        // title_Color null, and desc_color fills desc_Color.
        assertEquals("16", item.adLayout.title_Size);
        assertNull(item.adLayout.title_Color);
        assertEquals("#fff", item.adLayout.desc_Color);
        assertEquals(ZjDspAdActionData.Action_H5, item.adAction.type);
        assertEquals("p", item.adAction.page);
        assertNull(item.adLayout.content_edge);
        // An empty impress_notice_urls array gives null, not an empty array, while the two click
        // URLs are kept in order.
        assertNull(item.impress_notice_urls);
        assertArrayEquals(new String[] {"c1", "c2"}, item.click_notice_urls);
    }
}
