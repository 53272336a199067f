// Stand-in for the Cocos2d-x engine's activity (the engine can't run here): an Activity whose
// onCreate shows onCreateView()'s view, and runOnGLThread runs the task at once (no GL thread).
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    public abstract Cocos2dxGLSurfaceView onCreateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
