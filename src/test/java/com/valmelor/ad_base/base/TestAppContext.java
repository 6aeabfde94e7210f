package com.valmelor.ad_base.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import com.alibaba.android.arouter.launcher.ARouter;
import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import server.Server;

/**
 * The host's side of the app under Robolectric (robolectric.properties names it): the server stand-in up
 * and ApiManager pointed at it, and ARouter's route cache filled with the route tables on the class path,
 * since ARouter's init cannot scan dex files here. Library singletons that a new process would start
 * afresh (ARouter, EventBus, utilcode's activity list) are reset. Then the app's own AppContext starts.
 */
public class TestAppContext extends AppContext {
    private static final String PKG = "com/alibaba/android/arouter/routes/";
    /** One server a sandbox: ApiManager keeps the first base URL it reads. */
    private static Server server;

    public static synchronized Server server() {
        if (server == null) {
            server = Server.start(0);
            System.setProperty("api.base_url", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    @Override
    public void onCreate() {
        server();
        try {
            for (Class<?> c : new Class<?>[] {ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                java.lang.reflect.Field f = c.getDeclaredField("hasInit");
                f.setAccessible(true);
                f.setBoolean(null, false);
            }
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field activities = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl").getDeclaredField("mActivityList");
            activities.setAccessible(true);
            java.lang.reflect.Field impl = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl").getDeclaredField("INSTANCE");
            impl.setAccessible(true);
            ((java.util.List<?>) activities.get(impl.get(null))).clear();
            java.lang.reflect.Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                .putStringSet("ROUTER_MAP", routeTables())
                .putString("LAST_VERSION_NAME", info.versionName)
                .putInt("LAST_VERSION_CODE", info.versionCode).commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static Set<String> routeTables() throws Exception {
        Set<String> names = new HashSet<>();
        for (URL url : Collections.list(TestAppContext.class.getClassLoader().getResources(PKG))) {
            List<String> files = "jar".equals(url.getProtocol())
                ? ((JarURLConnection) url.openConnection()).getJarFile().stream().map(e -> e.getName()).collect(Collectors.toList())
                : List.of(new File(url.toURI()).list());
            for (String f : files) {
                String name = f.substring(f.lastIndexOf('/') + 1);
                if (name.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$\\w+\\.class")) {
                    names.add(PKG.replace('/', '.') + name.substring(0, name.length() - 6));
                }
            }
        }
        return names;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
