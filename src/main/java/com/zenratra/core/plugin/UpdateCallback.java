package com.zenratra.core.plugin;

/**
 * Called on the main thread once PluginManager's config update is done.
 */
public interface UpdateCallback {
	/**
	 * Runs after the region update and after any auto-shown policy request.
	 */
	void onCall();
}
