package com.sdk.pk98.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local store of the accounts that logged in on this device (username to password).
 */
public class AccountStore {

	private static AccountStore instance;
	private final Context app;
	private final SharedPreferences prefs;

	private AccountStore(Context app) {
		this.app = app;
		prefs = app.getSharedPreferences("wancms_accounts", Context.MODE_PRIVATE);
	}

	public static synchronized AccountStore getInstance(Context context) {
		if (instance == null || instance.app != context.getApplicationContext())
			instance = new AccountStore(context.getApplicationContext());
		return instance;
	}

	/** Whether the account is stored. */
	public boolean contains(String username) {
		return prefs.contains(username);
	}

	/** Deletes the account. */
	public boolean delete(String username) {
		return prefs.edit().remove(username).commit();
	}

	/** Stores the account. */
	public boolean save(String username, String password) {
		return prefs.edit().putString(username, password).commit();
	}
}
