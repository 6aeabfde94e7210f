package com.valmelor.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.ad_base.net.ApiManager;
import java.util.HashMap;
import login.api.Api;
import login.ui.dialog.BindPresenter;
import org.robolectric.shadows.ShadowToast;
import server.State;

/** What the mine screens' tests do as a user besides the screens: log in, read the last toast. */
public final class UserSteps {
    private UserSteps() {}

    /** A logged-in state made through the server: SMS-code login (a new phone registers), stored as the login screen stores it. */
    public static State.User login(String phone) {
        Api api = ApiManager.INSTANCE.create(Api.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "login");
        api.getLoginCheckCode(map).blockingFirst();
        map.put("verifyCode", TestAppContext.server().state().lastCode(phone, "login"));
        BindPresenter.Companion.saveUserData(api.codeLogin(map).blockingFirst().getResultObj());
        return TestAppContext.server().state().user(phone);
    }

    /** The text of the last toast (ToastUtils shows its text in a view of its own). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView());
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }
}
