/*
 * Drives app screens from tests as a user would. next takes the newest intent from the shadow
 * application's queue of started activities and builds that activity through Robolectric's full
 * setup. open starts a screen by navigating an ARouter route and then building it with next. login
 * calls the app's API through ApiManager against the test server and saves the result as the app
 * does. toast reads the last toast's view through ToastUtils' private fields.
 */
package com.valmelor.ad_base.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valmelor.ad_base.net.ApiManager;
import java.util.HashMap;
import login.api.Api;
import login.ui.dialog.BindPresenter;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import server.State;

/** What a test does as a user: open a screen by its route, follow the app's navigation, type, click. */
public final class Screens {
    private Screens() {}

    /** The activity the app started last, built and shown; null when none was started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        try {
            // Expects an explicit intent: the activity class is loaded from the component's class
            // name, and a missing class fails the test.
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
            // setup takes the activity through create, start, resume and visible before it is
            // returned.
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(String path) {
        // ARouter only queues a start on the shadow application; next builds it, or returns null
        // if nothing started.
        ARouter.getInstance().build(path).navigation();
        return next();
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        // The condition is already true, so this idles the main looper once, letting work posted
        // by the click run before returning.
        TestAppContext.waitFor("click", () -> true);
    }

    /** Logs in as LoginPresenter does: password login for a seeded user, SMS-code login (registering) for a new phone. */
    public static State.User login(String phone) {
        // ApiManager points at the test server through the base URL that TestAppContext sets.
        Api api = ApiManager.INSTANCE.create(Api.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        State.User user = TestAppContext.server().state().user(phone);
        // A seeded user with a password logs in with the fixed password "abc12345"; any other
        // phone goes through the code login.
        if (user != null && user.password != null) {
            map.put("password", "abc12345");
            BindPresenter.Companion.saveUserData(api.login(map).blockingFirst().getResultObj());
            // The user is read again after login, since the server may have created or updated it.
            return TestAppContext.server().state().user(phone);
        }
        map.put("type", "login");
        api.getLoginCheckCode(map).blockingFirst();
        // The code is taken from the server's record of the last login code sent to this phone.
        map.put("verifyCode", TestAppContext.server().state().lastCode(phone, "login"));
        BindPresenter.Companion.saveUserData(api.codeLogin(map).blockingFirst().getResultObj());
        return TestAppContext.server().state().user(phone);
    }

    /** The text of the last toast the app's ToastUtils showed, or null. */
    public static String toast() {
        try {
            java.lang.reflect.Field weak = com.blankj.utilcode.util.ToastUtils.class.getDeclaredField("sWeakToast");
            weak.setAccessible(true);
            java.lang.ref.WeakReference<?> ref = (java.lang.ref.WeakReference<?>) weak.get(null);
            // Returns null when no toast was shown or its weak reference has been cleared.
            if (ref == null || ref.get() == null) return null;
            java.lang.reflect.Field view = Class.forName("com.blankj.utilcode.util.ToastUtils$AbsToast").getDeclaredField("mToastView");
            view.setAccessible(true);
            // The toast's text is in the message TextView inside its view.
            return ((TextView) ((View) view.get(ref.get())).findViewById(android.R.id.message)).getText().toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view under root that shows exactly text, or null. */
    public static View withText(View root, String text) {
        // Depth-first and pre-order, returning the first view whose whole text equals text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
