/*
 * Robolectric tests of the mine tab: phone masking, where the real-name row routes for each
 * certification status, the route each row opens for an agent, and the animation folder for each
 * level. Session gives the tab's fragment and the list against which each click's route is read
 * back by went. Status routing is checked both through a real tap and by passing answers straight
 * to the fragment's success callback.
 */
package com.valmelor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;
import app.main.MainActivity;
import com.valmelor.ad_base.base.Screens;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.bean.CertificationAuthBean;
import com.valmelor.ad_base.utils.UIHelper;
import com.valmelor.mine.ui.mine.MineFragment;
import com.valmelor.qm_mine.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {
    @Test
    public void phoneIsMaskedInTheMiddleAndAShortOneCannotBe() {
        // Keeps the first three and last four digits of an 11-digit number. The five-character
        // input is too short for that and throws.
        assertEquals("138****0001", UIHelper.INSTANCE.maskPhone("13800000001"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> UIHelper.INSTANCE.maskPhone("10086"));
    }

    @Test
    public void realNameRowRoutesByTheStatusTheServerGives() {
        Screens.login("13800000002");
        MainActivity main = Screens.open("/app/app_main");
        Screens.click(main.getWindow().getDecorView(), R.id.tab_mine);
        MineFragment mine = Session.mine(main);
        List<String> lost = Session.lostRoutes();
        Screens.click(main.getWindow().getDecorView(), R.id.layout_real_name_certification);
        assertEquals("/auth/certification", Session.went(lost));
        // The first tap, answered by the server for this fresh user, routes to the form. Answers
        // passed straight to the callback then map status to screen: 1 to success, 3 and 4 to the
        // appeal result, and 2 to fail.
        mine.queryAuthConfigSuccess(new CertificationAuthBean(1, "张三", "1101", 3, 1, null));
        assertEquals("/auth/certificationSuccess", Session.went(lost));
        mine.queryAuthConfigSuccess(new CertificationAuthBean(3, null, null, 3, 1, null));
        assertEquals("/auth/certificationAppealResult", Session.went(lost));
        mine.queryAuthConfigSuccess(new CertificationAuthBean(4, null, null, 3, 1, "照片不清晰"));
        assertEquals("/auth/certificationAppealResult", Session.went(lost));
        mine.queryAuthConfigSuccess(new CertificationAuthBean(2, null, null, 0, 0, "信息不符"));
        assertEquals("/auth/certificationFail", Session.went(lost));
    }

    @Test
    public void eachRowOfAnAgentOpensItsRoute() {
        Screens.login("13800000001");
        MainActivity main = Screens.open("/app/app_main");
        View root = main.getWindow().getDecorView();
        Screens.click(root, R.id.tab_mine);
        // Agent rows such as the level row are shown only after the server's data arrives, so the
        // test waits before clicking.
        TestAppContext.waitFor("the agent from the server", () -> root.findViewById(R.id.layout_level).isShown());
        List<String> lost = Session.lostRoutes();
        // rows and paths are parallel arrays, and each click's route is compared with the path at
        // the same index.
        int[] rows = {R.id.layout_invite_friends, R.id.layout_application_agent, R.id.layout_my_team, R.id.layout_feedback,
            R.id.layout_customer_service, R.id.layout_setting, R.id.layout_data_service, R.id.layout_wallet, R.id.img_avatar,
            R.id.layout_level};
        String[] paths = {"/mine/share", "/mine/agency", "/home/team", "/mine/feedback", "/mine/customerService", "/mine/setting",
            "/convert/goods_list", "/mine/wallet", "/mine/personalInfo", "/mine/myAgencyInfo"};
        for (int i = 0; i < rows.length; i++) {
            Screens.click(root, rows[i]);
            assertEquals(paths[i], Session.went(lost));
        }
    }

    @Test
    public void eachAgentLevelHasItsAnimation() throws Exception {
        Screens.login("13800000002");
        MainActivity main = Screens.open("/app/app_main");
        MineFragment mine = Session.mine(main);
        // Level 0 and level 5 map to differently named folders. The loop opens each level's
        // data.json from assets, so a missing animation fails with an IOException.
        assertEquals("lottie/mine_level_0", mine.getPresenter().getLevelFolder(0));
        assertEquals("lottie/mine_level_apply", mine.getPresenter().getLevelFolder(5));
        for (int level = 0; level <= 5; level++) main.getAssets().open(mine.getPresenter().getLevelFolder(level) + "/data.json").close();
    }
}
