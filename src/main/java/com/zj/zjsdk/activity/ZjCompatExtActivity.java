/*
 * Host activity that runs a plug-in activity class. It reads the class name from its intent and
 * loads the class through PlugManager's class loader. If the class implements
 * IBaseActivityLifeCycle, it creates an instance, attaches itself to it, and forwards lifecycle,
 * key, menu and result callbacks to it. Resources and class loading come from the plug-in when
 * they are available. Each forwarded lifecycle call reaches the plug-in before this activity's own
 * super call.
 */
package com.zj.zjsdk.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zj.zjsdk.plugin.PlugManager;

public class ZjCompatExtActivity extends AppCompatActivity {

    /**
     * Set only in onCreate when loading succeeds; otherwise it stays null and the activity
     * finishes.
     */
    private IBaseActivityLifeCycle plugin;

    @Override
    public Resources getResources() {
        Resources pluginResources = PlugManager.INSTANCE.getPluginResources();
        if (pluginResources != null) {
            return pluginResources;
        }
        return super.getResources();
    }

    @Override
    public ClassLoader getClassLoader() {
        ClassLoader pluginClassLoader = PlugManager.INSTANCE.getClassLoader();
        if (pluginClassLoader == null) {
            return super.getClassLoader();
        }
        return pluginClassLoader;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // The theme has to be applied before super.onCreate. A missing extras bundle or theme
            // name leaves the default theme, because the exception is ignored.
            String themeName = getIntent().getExtras().getString("themeName", null);
            if (themeName != null) {
                // Looks the style up by name in the plug-in resources when those are set, or in
                // the app's resources otherwise.
                int styleId = getResources().getIdentifier(themeName, "style", getPackageName());
                setTheme(styleId);
            }
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
        String className = getIntent().getStringExtra("className");
        try {
            Class<?> cls = PlugManager.INSTANCE.getClassLoader().loadClass(className);
            if (IBaseActivityLifeCycle.class.isAssignableFrom(cls)) {
                plugin = (IBaseActivityLifeCycle) cls.newInstance();
                Bundle bundle = getIntent().getExtras();
                // Marks plug-in mode, so PlugBaseActivity.onCreate skips its super call and
                // redirects its calls to this host.
                bundle.putInt("from", 1);
                // attach comes first so the plug-in's that field points here before its onCreate
                // code runs.
                plugin.attach(this);
                plugin.onCreate(bundle);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        // Reached when the class is missing, does not implement IBaseActivityLifeCycle, or cannot
        // be instantiated.
        if (plugin == null) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return plugin.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        plugin.onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        plugin.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        plugin.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        plugin.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Guarded because onDestroy still runs after finish() when no plug-in was created.
        if (plugin != null) {
            plugin.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        plugin.onRestart();
        super.onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        plugin.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return plugin.onOptionsItemSelected(item);
    }
}
