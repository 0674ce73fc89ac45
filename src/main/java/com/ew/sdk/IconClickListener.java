package com.ew.sdk;

/**
 * Told when the self-promotion icon is clicked.
 */
public interface IconClickListener {
	/**
	 * Called after the icon entry's screen has been started.
	 */
	void onIconClick();
}
