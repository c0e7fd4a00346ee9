/*
 * Static state read across the SDK. init fills the app, game and agent ids and the device fields;
 * userinfo, dm and the balances live as long as the process.
 */
package com.sdk.pk98.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.sdk.pk98.domain.DeviceMsg;
import com.sdk.pk98.domain.WancmsUserInfo;

import org.xutils.x;

/**
 * The SDK's global state: the game's ids, the device, the current user and the balances.
 */
public class WancmsSDKAppService {

	public static String appid;
	public static String gameid;
	public static String agentid;
	public static WancmsUserInfo userinfo = new WancmsUserInfo();
	public static DeviceMsg dm = new DeviceMsg();
	public static double ttb;
	public static double djq;
	public static double flb;

	/** Reads the game's ids from the app's manifest meta-data and the device fields; starts xUtils. */
	public static void init(Context ctx) {
		// Uses the application context, so no Activity is held by the statics.
		Context context = ctx.getApplicationContext();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Missing meta-data gives an empty Bundle. A missing key then becomes the string
			// "null" through String.valueOf, not a null reference.
			Bundle meta = info.metaData == null ? new Bundle() : info.metaData;
			appid = String.valueOf(meta.get("WANCMS_APPID"));
			gameid = String.valueOf(meta.get("WANCMS_GAMEID"));
			agentid = String.valueOf(meta.get("WANCMS_AGENT"));
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the ids keep their previous values, which are null before the first
			// successful init.
			e.printStackTrace();
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID becomes "", and imei is set to the same value.
		dm.ANDROIDID = androidId == null ? "" : androidId;
		dm.imei = dm.ANDROIDID;
		dm.OAID = "";
		dm.deviceType = Build.MODEL;
		// The application context is cast to Application for xUtils' init.
		x.Ext.init((Application) context);
	}
}
