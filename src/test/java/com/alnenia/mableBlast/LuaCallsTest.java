/*
 * Robolectric tests of the static helpers the Lua side calls: the local IP, the SD card path,
 * rating, and opening addresses. Network and storage state are set on Robolectric shadows before
 * the activity starts, and the IP getters are then read from AppActivity's statics. hostIPAdress
 * is static and outlives any one activity. setUp resets it so an address from an earlier test
 * cannot leak in.
 */
package com.alnenia.mableBlast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.net.InetAddress;

import org.cocos2dx.lib.AndroidHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The Lua side's static calls, made on the started activity. */
@RunWith(RobolectricTestRunner.class)
public class LuaCallsTest {
    /**
     * This is the same application every started activity runs in, so the system services shaped
     * through it are the ones AppActivity sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppActivity.hostIPAdress = "0.0.0.0";
    }

    @Test
    public void localIpAddressIsTheWifiAddressOnlyOnWifi() throws Exception {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // A Wi-Fi address is present but no network is active yet. The address must not be taken,
        // so the reset value is expected.
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("10.0.2.15"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        AppActivityTest.start();
        assertEquals("0.0.0.0", AppActivity.getLocalIpAddress());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppActivity activity = AppActivityTest.start();
        assertEquals("10.0.2.15", AppActivity.getLocalIpAddress());
        assertEquals("10.0.2.15", activity.getHostIpAddress());
    }

    @Test
    public void sdCardPathOnlyWhenMounted() {
        // No activity is needed here. The path must follow the storage state at the time of the
        // call and give null when unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getPath(), AppActivity.getSDCardPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(AppActivity.getSDCardPath());
    }

    @Test
    public void ratePinsTheMarketOnlyWhenInstalled() {
        AppActivity activity = AppActivityTest.start();
        AndroidHelper.rate(AppActivity.getContext(), "com.alnenia.mableBlast");
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // second rate.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.alnenia.mableBlast", intent.getDataString());
        // With no market app installed, the intent names no package, so any app that handles
        // market: links may open it.
        assertNull(intent.getPackage());
        assertFalse(AndroidHelper.isPackageInstalled(activity, "com.android.vending"));

        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        // Once the shadow package manager lists com.android.vending, rate must pin its intent to
        // that package.
        shadowOf(app.getPackageManager()).installPackage(market);
        assertTrue(AndroidHelper.isPackageInstalled(activity, "com.android.vending"));
        AndroidHelper.rate(AppActivity.getContext(), "com.alnenia.mableBlast");
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void moreGameAndOpenUrlOpenTheirAddresses() {
        AppActivity activity = AppActivityTest.start();
        AndroidHelper.moreGame(activity, "Alnenia");
        // The publisher name is quoted inside a pub: search on the market site.
        assertEquals("https://market.android.com/search?q=pub:\"Alnenia\"",
                shadowOf(activity).getNextStartedActivity().getDataString());
        AndroidHelper.openUrl(activity, "https://example.org/help");
        assertEquals("https://example.org/help", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
