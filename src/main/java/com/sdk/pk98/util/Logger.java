/*
 * Writes debug logs under tag pk98 only while UConstants.isdebug is true.
 */
package com.sdk.pk98.util;

import android.util.Log;

public class Logger {

	public static void msg(String msg) {
		if (UConstants.isdebug)
			Log.d("pk98", msg);
	}
}
