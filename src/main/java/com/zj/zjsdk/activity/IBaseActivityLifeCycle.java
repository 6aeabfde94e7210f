/*
 * Callbacks that a host activity forwards to a plug-in screen: attach hands over the containing
 * AppCompatActivity, and the other methods match the Activity lifecycle, activity result, key and
 * menu events.
 */
package com.zj.zjsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/** A plug-in screen as its host ZjCompatExtActivity drives it. */
public interface IBaseActivityLifeCycle {
    void attach(AppCompatActivity containerActivity);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onOptionsItemSelected(MenuItem item);
}
