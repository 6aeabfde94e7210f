package com.valmelor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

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
        assertEquals("138****0001", UIHelper.INSTANCE.maskPhone("13800000001"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> UIHelper.INSTANCE.maskPhone("10086"));
    }

    @Test
    public void realNameRowRoutesByTheStatusTheServerGives() throws Exception {
        Session.login("13800000002");
        MainActivity main = Screens.open("/app/app_main");
        Screens.click(main.getWindow().getDecorView(), R.id.tab_mine);
        MineFragment mine = Session.mine(main);
        List<String> lost = Session.lostRoutes();
        Screens.click(main.getWindow().getDecorView(), R.id.layout_real_name_certification);
        TestAppContext.waitFor("route", () -> !lost.isEmpty());
        mine.queryAuthConfigSuccess(new CertificationAuthBean(1, "张三", "1101", 3, 1, null));
        mine.queryAuthConfigSuccess(new CertificationAuthBean(3, null, null, 3, 1, null));
        mine.queryAuthConfigSuccess(new CertificationAuthBean(4, null, null, 3, 1, "照片不清晰"));
        mine.queryAuthConfigSuccess(new CertificationAuthBean(2, null, null, 0, 0, "信息不符"));
        assertEquals(List.of("/auth/certification", "/auth/certificationSuccess", "/auth/certificationAppealResult",
            "/auth/certificationAppealResult", "/auth/certificationFail"), lost);
    }

    @Test
    public void eachAgentLevelHasItsAnimation() throws Exception {
        Session.login("13800000002");
        MainActivity main = Screens.open("/app/app_main");
        MineFragment mine = Session.mine(main);
        assertEquals("lottie/mine_level_0", mine.getPresenter().getLevelFolder(0));
        assertEquals("lottie/mine_level_apply", mine.getPresenter().getLevelFolder(5));
        for (int level = 0; level <= 5; level++) main.getAssets().open(mine.getPresenter().getLevelFolder(level) + "/data.json").close();
    }
}
