/*
 * Wraps an InMobi interstitial as an InterstitialAdAdapter. loadAd initializes the InMobi SDK if
 * needed, parses a numeric placement from the ad id, creates a new interstitial bound to a new
 * event listener and starts loading it. That listener's callbacks set the inherited ready and
 * loading flags and forward events to adsListener. show plays the ad only after a load success has
 * set ready, and clears ready first, so each load is shown at most once.
 */
package com.ew.sdk.nads.ad.inmobi;

import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.core.plugin.PluginManager;
import com.zenratra.utils.DebugLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMoBiAdInterstitial extends InterstitialAdAdapter {

    private final String logTag = "InMoBiAdInterstitial";
    /**
     * Replaced on every load while a context exists; otherwise the instance from an earlier load
     * is kept.
     */
    private InMobiInterstitial interstitial;
    private String placementId;

    public InMoBiAdInterstitial() {
    }


    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        try {
            // Without a context, no new interstitial is made and SDK init is skipped; if an
            // earlier load created one, that instance is loaded again below.
            if (PluginManager.context != null) {
                if (!InMoBiAdSdk.initialized) {
                    InMoBiAdSdk.initAd();
                }

                // The placement is the second underscore-separated part of adId, e.g. "abc_777"
                // gives 777; a missing part or non-numeric text throws and is reported by the
                // catch through onAdError.
                String[] split = adData.adId.split("_");
                if (split.length >= 1) {
                    placementId = split[1];
                }

                long placement = Long.parseLong(placementId);
                // Each load gets its own listener instance, and each of them writes the same
                // fields of this adapter.
                interstitial = new InMobiInterstitial(PluginManager.context, placement, createEventListener());
            }

            if (interstitial != null) {
                // loading is set before load() so that a callback arriving during load() is not
                // undone afterwards.
                loading = true;
                interstitial.load();
                adsListener.onAdStartLoad(adData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, logTag + " start load error", e);
        }
    }



    /**
     * Does nothing unless a load has succeeded; page is stored on adData before showing so the
     * later callbacks carry it, and ready is cleared before show() so a repeated call cannot show
     * the same ad twice.
     */
    @Override
    public void show(String page) {
        try {
            if (ready) {
                if (interstitial != null) {
                    adData.page = page;
                    ready=false;
                    interstitial.show();
                }
            }
        } catch (Exception e) {
            // A throw from show() is reported through onAdError; ready is already false by then,
            // so a new loadAd is needed.
            e.printStackTrace();
            adsListener.onAdError(adData, logTag + " error", e);
        }
    }


    /**
     * 监听事件
     */
    private InterstitialAdEventListener createEventListener() {
        return new InterstitialAdEventListener() {
            // Load success is the only event that sets ready, which show requires.
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(logTag + " onAdLoadSucceeded");
                }
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            // NO_FILL becomes onAdNoFound; every other status goes to onAdError with the SDK
            // message and status code and no exception.
            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                ready = false;
                loading = false;
                InMobiAdRequestStatus.StatusCode status = inMobiAdRequestStatus.getStatusCode();
                if (status == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                    adsListener.onAdNoFound(adData);
                } else {
                    adsListener.onAdError(adData, inMobiAdRequestStatus.getMessage() + " Code: " + status, null);
                }
            }

            // Receipt and will-display are only logged; readiness waits for onAdLoadSucceeded.
            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(logTag + " onAdReceived");
                }
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(logTag + " onAdWillDisplay");
                }
            }

            // onAdShow is sent here, after the SDK reports the display, not when show() is called.
            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(logTag + " onAdDisplayed");
                }
                adsListener.onAdShow(adData);
            }

            // A display failure resets state and reports an error.
            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(logTag + ",error:  on Ad  Show Failed!");
                }
                loading = false;
                ready = false;
                adsListener.onAdError(adData, logTag + ",error:  on Ad  Show Failed!", null);
            }

            // Closing clears both flags and reports onAdClosed, so another loadAd is needed before
            // the next show.
            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(logTag + " onAdDismissed");
                }
                loading = false;
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                adsListener.onAdClicked(adData);
            }

            // Leaving the app clears both flags without telling adsListener.
            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(logTag + " onUserLeftApplication");
                }

                loading = false;
                ready = false;
            }

            // Reward and payload callbacks only log in debug builds.
            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(logTag + " onRewardsUnlocked");
                }
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(logTag + " onRequestPayloadCreated");
                }
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(logTag + " onRequestPayloadCreationFailed");
                }
            }
        };
    }


    @Override
    public String getName() {
        return "inmobi";
    }
}
