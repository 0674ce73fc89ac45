package com.ew.sdk;

/**
 * Told the user's choice on the exit screen.
 */
public interface ExitListener {
	/**
	 * The user confirmed leaving; the host decides how to exit.
	 */
	void onExit();

	/**
	 * Any answer other than exit ends up here.
	 */
	void onNo();
}
