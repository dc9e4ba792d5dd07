// Stand-in for the cocos2d-x engine's Cocos2dxHelper (no registry serves it). The Lua side that
// would receive a message is not here, so postNativeMsg logs the event and its payload.
package org.cocos2dx.lib;

import android.os.Process;
import android.util.Log;

public class Cocos2dxHelper {
    public static void postNativeMsg(String event, String payload) {
        Log.i("Cocos2dxHelper", event + ": " + payload);
    }

    public static void terminateProcess() {
        Process.killProcess(Process.myPid());
    }
}
