package com.ew.sdk;

/**
 * Told when SDK initialization starts (onCreate) and when the ad data has been updated (onEnd).
 */
public interface InitCallback {
	void onStart();

	void onEnd();
}
