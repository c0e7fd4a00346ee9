package com.sdk.pk98.util;

import android.content.Context;

public class DimensionUtil {

	/**
	 * Converts dp to pixels.
	 */
	public static int dip2px(Context context, int dp) {
		// Adding 0.5 rounds before the int cast: 3dp at density 1.5 is 4.5, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
