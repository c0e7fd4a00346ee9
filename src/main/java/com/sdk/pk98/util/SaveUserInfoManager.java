/*
 * Singleton wrapper over the wancms_user preferences file, storing strings by key.
 */
package com.sdk.pk98.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key/value store of the SDK; get answers "" for a key never saved.
 */
public class SaveUserInfoManager {

	private static SaveUserInfoManager instance;
	private final Context app;
	private final SharedPreferences prefs;

	private SaveUserInfoManager(Context app) {
		this.app = app;
		prefs = app.getSharedPreferences("wancms_user", Context.MODE_PRIVATE);
	}

	public static synchronized SaveUserInfoManager getInstance(Context context) {
		// Always holds the application context, and is rebuilt if a different one arrives, so no
		// Activity is retained.
		if (instance == null || instance.app != context.getApplicationContext())
			instance = new SaveUserInfoManager(context.getApplicationContext());
		return instance;
	}

	public String get(String key) {
		return prefs.getString(key, "");
	}

	public void save(String key, String value) {
		// apply writes to disk in the background, but a get right after already sees the new
		// value.
		prefs.edit().putString(key, value).apply();
	}
}
