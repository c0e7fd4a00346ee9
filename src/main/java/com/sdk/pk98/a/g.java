package com.sdk.pk98.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local store of the accounts that logged in on this device (username to password).
 */
public class g {

	private static g instance;
	private final Context app;
	private final SharedPreferences prefs;

	private g(Context app) {
		this.app = app;
		prefs = app.getSharedPreferences("wancms_accounts", Context.MODE_PRIVATE);
	}

	public static synchronized g a(Context context) {
		if (instance == null || instance.app != context.getApplicationContext())
			instance = new g(context.getApplicationContext());
		return instance;
	}

	/** Whether the account is stored. */
	public boolean a(String username) {
		return prefs.contains(username);
	}

	/** Deletes the account. */
	public boolean b(String username) {
		return prefs.edit().remove(username).commit();
	}

	/** Stores the account. */
	public boolean a(String username, String password) {
		return prefs.edit().putString(username, password).commit();
	}
}
