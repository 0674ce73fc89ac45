package com.ew.sdk.adboost;

import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.core.plugin.PluginManager;

/**
 * The "self" network's interstitial for NGAdsAgent: the self-promotion screen with the next
 * interstitial entry of the config. Ready while such an entry exists.
 */
public class SelfInterstitial extends InterstitialAdAdapter {

	@Override
	public String getName() {
		return "self";
	}

	@Override
	public boolean isReady() {
		return SelfAgent.hasInterstitial();
	}

	@Override
	public void loadAd() {
		// Start is reported at once; the result comes on a later main loop turn, so listeners see
		// start before the result.
		adsListener.onAdStartLoad(adData);
		PluginManager.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				// No network load: ready just means an interstitial entry exists now.
				ready = SelfAgent.hasInterstitial();
				if (ready) {
					adsListener.onAdLoadSucceeded(adData);
				} else {
					adsListener.onAdNoFound(adData);
				}
			}
		});
	}

	@Override
	public void show(String page) {
		super.show(page);
		SelfAgent.showInterstitial(page, adsListener, adData);
	}
}
