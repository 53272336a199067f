/*
 * Full-screen splash that keeps a static reference to its live instance so kill() can finish it
 * from any class, and finishes itself after eight seconds if nothing else does first. onDestroy
 * clears that reference and cancels the timer.
 */
package com.evraro.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
    static private SplashActivity sInstance;

    private Timer scheduleKillSelf = null;

    static public void kill() {
        // Reads sInstance once into a local so a concurrent onDestroy setting it to null cannot
        // cause a null dereference between the check and the finish call.
        SplashActivity instance = sInstance;
        if (instance != null) {
            instance.finish();
            try {
                instance.overridePendingTransition(0, android.R.anim.fade_out);
            } catch (Exception e) {
                Log.e("SplashActivity", "kill: " + e);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(android.R.anim.fade_in, 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_splash);

        View decorView = this.getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);

        sInstance = this;
        scheduleKillSelf = new Timer();
        // 1000 * 8 gives an 8000 ms delay; the task runs on the Timer's own thread.
        scheduleKillSelf.schedule(new TimerTask() {
            @Override
            public void run() {
                SplashActivity.kill();
            }
        }, 1000 * 8);
    }

    @Override
    protected void onDestroy() {
        sInstance = null;
        // Cancelled so no kill() call fires from this instance's timer after it is destroyed.
        scheduleKillSelf.cancel();
        scheduleKillSelf = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //禁用返回键
        switch (keyCode) {
            // Returning true consumes the back key, so it cannot dismiss the splash.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
