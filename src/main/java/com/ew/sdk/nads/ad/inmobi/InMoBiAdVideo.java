/*
 * Plays InMobi interstitial ads as the SDK's video ads. loadAd creates an InMobiInterstitial for
 * the numeric placement in adData.adId and starts loading it. A single listener shared by every
 * interstitial turns InMobi callbacks into the inherited ready/loading flags and adsListener
 * events. show plays an ad only after a successful load. On dismissal, a reward is reported before
 * the close when needRewarded is set.
 */
package com.ew.sdk.nads.ad.inmobi;

import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.core.plugin.PluginManager;
import com.zenratra.utils.DebugLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

/**
 * 视频广告
 * <p>
 * inmobi 视频广告按 InMobiInterstitial 方式进行开发，实现 interstitialListener
 * 接口，然后在Listener 里处理广告事件。
 */
public class InMoBiAdVideo extends VideoAdAdapter {

	private final String tag = "InMoBiAdVideo";
	private String placementId;
	/**
	 * Replaced on each loadAd that gets past parsing; show uses the latest instance.
	 */
	private InMobiInterstitial interstitialAd;


	@Override
	public String getName() {
		return "inmobi";
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void loadAd() {
		try {
			// With no context, the previous interstitialAd, if any, is loaded again by the block
			// below.
			if (PluginManager.context != null) {
				// adId 中 "_" 之后的部分为广告位 id
				String[] arr = adData.adId.split("_");
				// For example, an adId of "v_5678" gives placement 5678. A missing second part or
				// a non-numeric one throws, and the catch reports it.
				if (arr.length >= 1) {
					placementId = arr[1];
				}

				long placement = Long.parseLong(placementId);
				interstitialAd = new InMobiInterstitial(PluginManager.context, placement, interstitialListener);
			}

			// Sent only when there is an interstitial to load.
			if (interstitialAd != null) {
				adsListener.onAdStartLoad(adData);
				// loading is cleared by the load-failure, display-failure, dismiss and leave-app
				// callbacks.
				loading = true;
				interstitialAd.load();
			}

		} catch (Exception e) {
			e.printStackTrace();
			adsListener.onAdError(adData, tag + " start load,error", e);
		}
	}

	@Override
	public void show(String page) {
		try {
			// The call does nothing unless a load succeeded and an ad exists; the page is recorded
			// only when the ad is shown.
			if (ready && interstitialAd != null) {
				adData.page = page;
				// ready is cleared before show(), so repeated calls do nothing until the next
				// successful load.
				ready = false;
				interstitialAd.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			adsListener.onAdError(adData, tag + " show video error", e);
		}
	}


	/**
	 * Created with the adapter and handed to every interstitial it builds, so all callbacks update
	 * this adapter's flags.
	 */
	private InterstitialAdEventListener interstitialListener = new InterstitialAdEventListener() {

		@Override
		public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
			if (DebugLog.isDebug()) {
				DebugLog.log(tag + " onAdLoadSucceeded");
			}
			ready = true;
			loading = false;
			adsListener.onAdLoadSucceeded(adData);
		}

		@Override
		public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
			ready = false;
			loading = false;
			InMobiAdRequestStatus.StatusCode errorCode = inMobiAdRequestStatus.getStatusCode();
			// No fill goes to onAdNoFound; any other status becomes "<message> Code: <code>".
			if (errorCode == InMobiAdRequestStatus.StatusCode.NO_FILL) {
				adsListener.onAdNoFound(adData);
			} else {
				String errorMsg = inMobiAdRequestStatus.getMessage() + " Code: " + errorCode;
				adsListener.onAdError(adData, errorMsg, null);
			}
		}

		@Override
		public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
			if (DebugLog.isDebug()) {
				DebugLog.log(tag + " onAdReceived");
			}
		}

		@Override
		public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
			if (DebugLog.isDebug()) {
				DebugLog.log(tag + " onRewardsUnlocked");
			}
		}

		@Override
		public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
			if (DebugLog.isDebug()) {
				DebugLog.log(tag + " onAdWillDisplay");
			}

		}

		@Override
		public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
			if (DebugLog.isDebug()) {
				DebugLog.log(tag + " onAdDisplayed");
			}
			// onAdShow is sent when InMobi reports the ad as displayed.
			adsListener.onAdShow(adData);
		}

		@Override
		public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
			if (DebugLog.isDebug()) {
				DebugLog.log(tag + " onAdDisplayFailed");
			}
			// A display failure is reported as an error with no throwable.
			ready = false;
			loading = false;
			adsListener.onAdError(adData, tag + ",error:  on Ad  Show Failed!", null);
		}

		@Override
		public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
			if (DebugLog.isDebug()) {
				DebugLog.log(tag + " onAdDismissed");
			}
			ready = false;
			loading = false;
			// The reward depends only on needRewarded and is sent before onAdClosed;
			// onRewardsUnlocked only logs.
			if (needRewarded) {
				adsListener.onRewarded(adData);
			}
			adsListener.onAdClosed(adData);
		}

		@Override
		public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
			// The click is forwarded to adsListener; the extra map is ignored.
			adsListener.onAdClicked(adData);
		}

		@Override
		public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
			if (DebugLog.isDebug()) {
				DebugLog.log(tag + " onUserLeftApplication");
			}
			// Leaving the app clears ready, so show does nothing until the next load succeeds.
			ready = false;
			loading = false;
		}

		@Override
		public void onRequestPayloadCreated(byte[] payload) {
			if (DebugLog.isDebug()) {
				DebugLog.log(tag + " onRequestPayloadCreated");
			}
		}

		@Override
		public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
			if (DebugLog.isDebug()) {
				DebugLog.log(tag + " onRequestPayloadCreationFailed");
			}
		}
	};
}
