package com.valmelor.mine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valmelor.ad_base.base.TestAppContext;
import com.valmelor.mine.ui.mine.MineFragment;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

/** The mine tab of a main screen, and the routes the app asked for that have no screen in the build. */
public final class Session {
    private Session() {}

    /** The mine tab of a main screen. */
    public static MineFragment mine(FragmentActivity main) {
        return (MineFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get();
    }

    /**
     * The path of the screen the app asked for last, waiting for it: the screen started (looked up in ARouter's
     * table), or else the last path of lost.
     */
    @SuppressWarnings("unchecked")
    public static String went(List<String> lost) {
        String[] path = new String[1];
        TestAppContext.waitFor("a route", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) return (path[0] = lost.isEmpty() ? null : lost.remove(lost.size() - 1)) != null;
            try {
                Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
                routes.setAccessible(true);
                ((Map<String, RouteMeta>) routes.get(null)).forEach((p, meta) -> {
                    if (meta.getDestination().getName().equals(next.getComponent().getClassName())) path[0] = p;
                });
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return true;
        });
        return path[0];
    }

    /** From now on, each path ARouter finds no screen for (it logs a warning) lands in the list. */
    public static List<String> lostRoutes() {
        List<String> lost = new ArrayList<>();
        ARouter.setLogger((ILogger) Proxy.newProxyInstance(ILogger.class.getClassLoader(), new Class<?>[] {ILogger.class}, (p, m, a) -> {
            if (m.getName().equals("warning") && a[1].toString().contains("no route match the path [")) {
                lost.add(a[1].toString().replaceAll(".*path \\[([^]]*)].*", "$1"));
            }
            return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == String.class ? "" : null;
        }));
        return lost;
    }
}
