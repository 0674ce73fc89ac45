package com.zenratra.core.context;

import android.content.Context;

import com.zenratra.core.plugin.PluginContext;

/**
 * Holds the application context for the analytics request parameters: the SDK's shared one.
 */
public class ContextHolder {
	public static void init(Context ctx) {
		PluginContext.init(ctx);
	}
}
