/*
 * Adapts Vungle full-screen ads to InterstitialAdAdapter. loadAd parses a placement id from
 * adData.adId and asks Vungle.loadAd to fetch it, with loadCallback updating the loading and ready
 * flags. isReady(String) asks Vungle directly whether a placement can play and, if so, swaps
 * adData for the matching config entry found by VungleSDK.findAdData. show then plays adData's
 * placement with playCallback, which reports show, click, close and errors to adsListener. A
 * not-initialized error from either callback starts SDK init so that a later load can work.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.utils.DebugLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleInterstitial extends InterstitialAdAdapter {

    /**
     * Results of the Vungle.loadAd call in loadAd; the id argument is ignored, so every result is
     * reported against the current adData.
     */
    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onError(String id, VungleException exception) {

            // Starts SDK init on a not-initialized error, then reports the error anyway.
            if (null != exception && exception.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }
            loading = false;
            ready = false;
            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
        }
    };

    /**
     * Passed to Vungle.playAd in show.
     */
    protected final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(final String placementRefId, final boolean completed, final boolean isCTAClicked) {
            DebugLog.log("VungleInterstitial onAdEnd completed: " + completed + " isCTAClicked: " + isCTAClicked);
        }

        @Override
        public void onAdStart(final String placementRefId) {
            // A started ad is spent, so ready is cleared and a fresh loadAd is needed before the
            // next show.
            ready = false;
            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdRewarded(String placementRefId) {
            DebugLog.log("VungleInterstitial _onAdRewarded");
        }

        @Override
        public void onAdLeftApplication(String placementRefId) {
            DebugLog.log("VungleInterstitial _onAdLeftApplication");
        }

        @Override
        public void onAdClick(String id) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdEnd(String s) {
            ready = false;

            // The close is reported after ready is cleared; loading is left unchanged here.
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onError(String id, VungleException exception) {

            // Same not-initialized handling as loadCallback, applied to play failures.
            if (null != exception && exception.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }
            loading = false;
            ready = false;
            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
        }
    };

    @Override
    public boolean isReady(String instanceId) {

        // Readiness comes from Vungle's own check, not from the ready flag, which this overload
        // never reads.
        boolean canPlay = false;
        try {
            String placementId = VungleSDK.parsePlacementId(instanceId);
            if (!TextUtils.isEmpty(placementId)) {
                // For example instanceId "x_ABC" checks placement "ABC"; when playable and a
                // config entry exists, adData becomes that entry so show plays and reports against
                // it.
                canPlay = Vungle.canPlayAd(placementId);
                if (canPlay) {
                    AdBase adBase = VungleSDK.findAdData(AdType.TYPE_INTERSTITIAL,placementId);
                    if(null!=adBase) {
                        adData = adBase;
                    }
                }
            } else {
                if (DebugLog.isDebug()) DebugLog.log("VungleInterstitial_show error, placementId is null");
            }
        } catch (Exception e) {
            // Any exception leaves canPlay false, so the ad counts as not ready.
            DebugLog.log("VungleInterstitial_ready Exception!");
        }
        return canPlay;
    }

    @Override
    @Deprecated
    public boolean isReady() {
        // Always false; callers must use isReady(String).
        return false;
    }

    @Override
    public void loadAd() {

        // Without adData there is nothing to load or report to, so it returns with no listener
        // call.
        if (null == adData) {
            loading = false;
            return;
        }

        // When the SDK is not up, the request fails at once and init starts; nothing here retries.
        if (!Vungle.isInitialized()) {
            if (DebugLog.isDebug())
                DebugLog.logEvent("VungleInterstitial", "load ad", "vungle", "all", "", "not init");
            loading = false;
            adsListener.onAdError(adData, "VungleSdk not init", null);
            VungleSDK.initAd();
            return;
        }

        String adId = adData.adId;
        String placementId = VungleSDK.parsePlacementId(adId);
        if (DebugLog.isDebug()) DebugLog.log("VungleInterstitial_loadAd_placementId: " + placementId);

        // A null or empty placement, from an adId with no underscore, a leading underscore or a
        // trailing one, is reported as an error.
        if (!TextUtils.isEmpty(placementId)) {
            loading = true;
            adsListener.onAdStartLoad(adData);
            // Completion arrives in loadCallback.
            Vungle.loadAd(placementId, loadCallback);
        } else {
            loading = false;
            adsListener.onAdError(adData, "VungleInterstitial AdStartLoad error, placementId is null", null);
        }
    }

    @Override
    public void show(String page) {

        // A default AdConfig with no options set.
        AdConfig adConfig = new AdConfig();

        // adData is read without a null check, so show must not be called before adData is set.
        String adId = adData.adId;
        String placementId = VungleSDK.parsePlacementId(adId);
        if (DebugLog.isDebug()) DebugLog.log("VungleInterstitial_show_placementId: " + placementId);

        if (!TextUtils.isEmpty(placementId)) {
            // Only exceptions thrown by playAd itself land here; failures during playback arrive
            // in playCallback.onError.
            try {
                Vungle.playAd(placementId, adConfig, playCallback);
            } catch (Exception e) {
                DebugLog.logException(e);
                adsListener.onAdError(adData, "VungleInterstitial_show error", e);
            }
        } else {
            adsListener.onAdError(adData, "VungleInterstitial_show error, placementId is null", null);
        }
    }

    @Override
    public String getName() {
        return "vungle";
    }
}
