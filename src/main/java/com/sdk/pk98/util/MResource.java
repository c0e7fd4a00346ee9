package com.sdk.pk98.util;

import android.content.Context;

/**
 * Looks a resource up by its type and name, so the SDK's code works whatever R the host app builds.
 */
public class MResource {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
