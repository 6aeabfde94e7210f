/*
 * Base class for plug-in activities that can run either as a normal system-started activity or
 * inside ZjCompatExtActivity, which creates it by reflection and forwards its lifecycle to it. The
 * mode is set in onCreate from the "from" value of the passed bundle: 0, or no value, means a real
 * activity, and the proxy passes 1. In plug-in mode the instance has no framework state of its
 * own. Its lifecycle overrides therefore skip their super calls, and window, intent and navigation
 * calls go to the host activity held in that. attach must run before onCreate for that to be set.
 */
package com.zj.zjsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zj.zjsdk.plugin.PlugManager;

public class PlugBaseActivity extends AppCompatActivity
        implements IBaseActivityLifeCycle {
    /**
     * In plug-in mode holds the proxy's intent extras, including className and from. In normal
     * mode it holds the restored saved state and stays null on a first launch.
     */
    public Bundle bundle;
    /**
     * The activity that owns the window: the proxy after attach, or this instance itself in normal
     * mode.
     */
    public AppCompatActivity that;
    private int from = 0;//判断是否是插件加载进来的标记

    @Override
    public void attach(AppCompatActivity containerActivity) {
        that = containerActivity;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    //----------------------生命周期开始--------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getInt returns 0 when no "from" key is present, so a saved state from a normal activity
        // keeps normal mode.
        if (savedInstanceState != null) {
            from = savedInstanceState.getInt("from");
            //bundle是从壳中传入的
            bundle = savedInstanceState;
        }
        // Only a system-started activity calls super.onCreate; the proxy has already run its own
        // super.onCreate before it creates this object.
        if (from == 0) {
            super.onCreate(savedInstanceState);
            that = this;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (from == 0) {
            super.startActivityForResult(intent, requestCode);
        } else {
            that.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In plug-in mode the proxy returns this value as its own result, so key events are
        // reported as unhandled unless a subclass overrides this method.
        if (from == 0) {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onStart() {
        // The proxy calls its own super method right after forwarding, so only normal mode calls
        // super here; the same holds for the other lifecycle overrides below.
        if (from == 0) {
            super.onStart();
        }
    }

    @Override
    public void onResume() {
        if (from == 0) {
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        if (from == 0) {
            super.onPause();
        }
    }

    @Override
    public void onStop() {
        if (from == 0) {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (from == 0) {
            super.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        if (from == 0) {
            super.onRestart();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (from == 0) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    //----------------------上面是生命周期---------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (from == 0) {
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (from == 0) {
            super.setContentView(layoutResID);
        } else {
            that.setContentView(layoutResID);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (from == 0) {
            super.setTitle(title);
        } else {
            that.setTitle(title);
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        if (from == 0) {
            return super.findViewById(id);
        } else {
            return that.findViewById(id);
        }
    }

    /**
     * Works in both modes because that points to the window owner. Any failure, such as that still
     * being null before attach or onCreate, is swallowed.
     */
    public void showActionBar() {
        try {
            ActionBar actionBar = that.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } catch (Throwable ignored) {
            // ignore exception
        }
    }

    @Override
    public Resources getResources() {
        //优先使用插件资源
        Resources pluginResources = PlugManager.INSTANCE.getPluginResources();
        // Checked in both modes; when no plug-in resources are set, the activity's own resources
        // are used.
        if (pluginResources != null) {
            return pluginResources;
        }
        return super.getResources();
    }

    @Override
    public void startActivity(Intent intent) {
        if (from == 0) {
            super.startActivity(intent);
        } else if (intent.getComponent() == null) {
            that.startActivity(intent);
        } else {
            // An explicit target is opened as a new proxy activity that loads the class by name
            // from the plug-in loader. Only the class name is carried over, not this intent's
            // extras or flags.
            String className = intent.getComponent().getClassName();
            PlugManager.INSTANCE.launchActivity(that, className);
        }
    }

    @Override
    public void sendBroadcast(Intent intent) {
        if (from == 0) {
            super.sendBroadcast(intent);
        } else {
            that.sendBroadcast(intent);
        }
    }

    @Override
    public Context getApplicationContext() {
        if (from == 0) {
            return super.getApplicationContext();
        } else {
            return that.getApplicationContext();
        }
    }

    @Override
    public boolean isFinishing() {
        if (from == 0) {
            return super.isFinishing();
        }
        return that.isFinishing();
    }

    @Override
    public Intent getIntent() {
        if (from == 0) {
            return super.getIntent();
        }
        return that.getIntent();
    }

    /**
     * Returns the window owner, which in normal mode is this activity itself.
     */
    public Activity getProxyActivity() {
        return that;
    }
}
