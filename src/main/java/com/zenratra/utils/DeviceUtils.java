/*
 * Screen-metric helpers that read the given context's resources.
 */
package com.zenratra.utils;

import android.content.Context;

public class DeviceUtils {
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel, so 10dp at density 2.75 is
		// 27.5, then 28.0, then 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
