package com.ew.sdk;

import com.ew.sdk.ads.model.AdBase;

/**
 * The host's view of the network ads: every method has an empty body, so a host overrides only
 * what it needs (onRewarded for rewarded video).
 */
public abstract class AdListener {
	public void onAdLoadSucceeded(AdBase adBase) {
	}

	public void onAdError(AdBase adBase, String msg, Exception e) {
	}

	public void onAdShow(AdBase adBase) {
	}

	public void onAdClicked(AdBase adBase) {
	}

	public void onAdClosed(AdBase adBase) {
	}

	/**
	 * Empty like the rest, so a host using rewarded video must override this to grant the reward.
	 */
	public void onRewarded(AdBase adBase) {
	}
}
