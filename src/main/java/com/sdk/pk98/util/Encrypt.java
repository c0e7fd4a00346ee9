package com.sdk.pk98.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Body encoding of the SDK protocol: Base64 of the UTF-8 text, both ways.
 */
public class Encrypt {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String s) {
		return Base64.encodeToString(s.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decode(String s) {
		return new String(Base64.decode(s.trim(), Base64.DEFAULT), UTF8);
	}
}
