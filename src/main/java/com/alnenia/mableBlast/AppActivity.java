/*
 * Hosts the Lua game engine's screen and connects it to the device and to the GameInterface
 * billing library. onCreate initializes billing. When the active network is Wi-Fi, it also stores
 * the Wi-Fi address in a static field that getLocalIpAddress hands to callers. Engine messages
 * arrive in onMessage, which handles more-games, exit and music-state requests itself, sends pay
 * messages to the PayHelper singleton and passes the rest to Cocos2dxActivity.
 */
package com.alnenia.mableBlast;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.fenlaria.pay.PayHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity{
    static {
        // Loading the native library in the static block makes its code available before any
        // instance method of the activity runs.
        System.loadLibrary("cocos2dlua");
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Log.e("TAG", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~333");
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("TAG", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~444");
        super.onCreate(savedInstanceState);
        GameInterface.initializeApp(this);
        if (isWifiConnected()) {
            hostIPAdress = getHostIpAddress();
        }
    }
    private boolean isWifiConnected(){
        ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if(cManager != null) {
            NetworkInfo info = cManager.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }
    static String hostIPAdress = "0.0.0.0";

    public String getHostIpAddress(){
        WifiManager wifiMgr = (WifiManager)getSystemService(Cocos2dxActivity.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return (ip & 0xFF) + "." +
                        ((ip >>>= 8) & 0xFF) + "." +
                        ((ip >>>= 8) & 0xFF) + "." +
                        ((ip >>>= 8) & 0xFF);
    }

    /**
     * Returns the Wi-Fi address that onCreate took from getHostIpAddress, or "0.0.0.0" until a
     * start finds Wi-Fi.
     */
    public static String getLocalIpAddress()
    {
        return hostIPAdress;
    }

    public static String getSDCardPath()
    {
        String sdcardPath = null;
        // Returns null when external storage is not mounted, so callers must check before building
        // paths.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist)
        {
            sdcardPath = Environment.getExternalStorageDirectory().getPath();
        }
        return sdcardPath;
    }

    /**
     * 退出游戏
     */
    public void onGameExit() {
        GameInterface.exit(AppActivity.getContext(), new GameInterface.GameExitCallback() {
            // Finishing the activity alone would leave the process running, so terminateProcess
            // ends it afterwards; cancelling leaves the game as it was.
            public void onConfirmExit() {
                ((Activity) AppActivity.getContext()).finish();
                Cocos2dxHelper.terminateProcess();
            }
            public void onCancelExit() {
            }
        });
    }

    @Override
    protected void onMessage(String msg, String subMsg) {
        if("more_game".equals(msg)) {
            GameInterface.viewMoreGames(this);
        }else if("exit_game".equals(msg)) {
            onGameExit();
        }else if("getMusicState".equals(msg)) {
            // The reply goes back through the engine's message channel under the name SetMusic
            // rather than as a return value.
            Cocos2dxHelper.postNativeMsg("SetMusic", GameInterface.isMusicEnabled()?"true":"false");
        }else if(PayHelper.MSG_PAY.equals(msg)) {
            PayHelper.getInstance(this).onMessage(subMsg);
        }
        else{
            super.onMessage(msg, subMsg);
        }
    }
}
