package com.ew.sdk;

/**
 * Set through SDKAgent.setGDPRListener: the SDK asks the app to show its privacy policy, and the
 * app answers with SDKAgent.setPolicyResult.
 */
public interface GDPRListener {
	/**
	 * The app shows its policy, then reports the answer with SDKAgent.setPolicyResult.
	 */
	void onShowPolicy();
}
