/*
 * Package helpers: checking whether an app is installed, launching another app, and reading this
 * app's package name.
 */
package com.sdk.pk98.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtil {

	/** Whether the package (WeChat, the box app, ...) is installed. */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// An absent package makes this throw NameNotFoundException, which maps to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openOtherApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// With no launch intent it falls back to ACTION_MAIN scoped to the package. NEW_TASK lets
		// a non-Activity context start it.
		if (intent == null)
			intent = new Intent(Intent.ACTION_MAIN).setPackage(packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
