/*
 * Static helpers open an app-store page or any URL through ACTION_VIEW intents, sent from the
 * given Context. The store-page helpers pin the intent to a market package only when
 * isPackageInstalled finds it; otherwise the system picks a handler.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

public class AndroidHelper {
		
	public static void rate(Context context, String appPkgName) {
		rate(context, appPkgName, "com.android.vending");
	}
	public static void rate(Context context, String appPkgName, String market) {
		// A market package that is not installed is cleared rather than set, because an intent
		// pinned to a missing package has no activity to resolve it.
		if (!TextUtils.isEmpty(market) && ! isPackageInstalled(context, market)) market = "";
			
		Intent i = new Intent( Intent.ACTION_VIEW );
		i.setData( Uri.parse( "market://details?id=" + appPkgName ) );
		if (!TextUtils.isEmpty(market)) i.setPackage(market);
		context.startActivity( i );
	}
	
	public static void moreGame(Context context, String pub) {
		moreGame(context, pub, "com.android.vending");
	}
	public static void moreGame(Context context, String pub, String market) {
		if (!TextUtils.isEmpty(market) && ! isPackageInstalled(context, market)) market = "";
		
		Intent i = new Intent( Intent.ACTION_VIEW );
		// The publisher name is wrapped in literal quotes, so pub "Studio X" yields q=pub:"Studio
		// X".
		i.setData( Uri.parse( "https://market.android.com/search?q=pub:\"" + pub + "\"" ) );
		if (!TextUtils.isEmpty(market)) i.setPackage(market);
		context.startActivity( i );
	}
	public static void openUrl(Context context, String url) {
		Intent i = new Intent( Intent.ACTION_VIEW );
		i.setData( Uri.parse( url ) );
		context.startActivity( i );
	}
	
	public static Boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			// Flags of 0 request no extra details; any exception, such as the lookup failure for
			// an unknown package, returns false.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception ex) {
			return false;
		}
		return packageInfo != null;
	}
}
