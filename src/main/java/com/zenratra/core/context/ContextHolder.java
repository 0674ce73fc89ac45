package com.zenratra.core.context;

import android.content.Context;

/**
 * Holds the application context for the analytics request parameters.
 */
public class ContextHolder {
	public static Context context;

	public static void init(Context ctx) {
		if (ctx != null) {
			context = ctx.getApplicationContext();
		}
	}
}
