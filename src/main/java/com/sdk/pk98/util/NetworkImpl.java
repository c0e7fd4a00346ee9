/*
 * Reports whether a network is connected, and builds an HTTP client only when one is.
 */
package com.sdk.pk98.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class NetworkImpl {

	/** Client of the pre-Android-9 branch of GetDataImpl.doRequest; null without a network. */
	public static HttpClient getHttpClient(Context context) {
		if (!isNetWorkConneted(context))
			return null;
		// A new client is built on every call.
		return HttpClientBuilder.create().build();
	}

	public static boolean isNetWorkConneted(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager and no active network both count as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
