// Stand-in for the Cocos2d-x engine's script bridge: logs the script under tag "evalString"
// where the engine would evaluate it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.i("evalString", value);
        return 0;
    }
}
