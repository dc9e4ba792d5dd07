// Stand-in for the cocos2d-x engine's Java side (no registry serves it): the activity that sets
// the engine up. It keeps the running context and shows the game's GL view; the engine's own
// handling of a message is a log line.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        // Sets the GL view directly as the content, whereas cocos2d-x wraps it in a FrameLayout
        // with an edit box.
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    protected void onMessage(String msg, String subMsg) {
        Log.i("Cocos2dxActivity", "engine handles " + msg + ": " + subMsg);
    }
}
