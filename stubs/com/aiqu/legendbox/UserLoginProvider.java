package com.aiqu.legendbox;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the companion box app's account provider, content://com.aiqu.legendbox/userlogin
 * (columns username, password). The start and the tests register it with Robolectric; the account
 * it serves is the one last given to setAccount (none: an empty cursor).
 */
public class UserLoginProvider extends ContentProvider {

	private static String username;
	private static String password;

	public static void setAccount(String username, String password) {
		UserLoginProvider.username = username;
		UserLoginProvider.password = password;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] {"username", "password"});
		if (username != null)
			cursor.addRow(new Object[] {username, password});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
