/*
 * Adapts Vungle rewarded video to VideoAdAdapter. loadAd parses a placement id from adData.adId
 * and loads it with Vungle.loadAd, with loadCallback updating the loading and ready flags.
 * isReady(String) checks Vungle's cache and may swap adData for the matching TYPE_VIDEO config
 * entry, and show records the page on adData and plays the placement with playCallback.
 * playCallback reports show, reward, click, close and errors to adsListener; the reward comes from
 * onAdRewarded, not from the completed flag of onAdEnd.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.utils.DebugLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleVideo extends VideoAdAdapter {

    /**
     * Results of the Vungle.loadAd call in loadAd; the id argument is ignored, so results are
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
            loading = false;
            ready = false;
            // Starts SDK init on a not-initialized error, then reports the error anyway.
            if (null != exception && exception.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }
            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
        }
    };

    protected final PlayAdCallback playCallback = new PlayAdCallback() {
        // Left empty; the close is reported by the single-argument onAdEnd below.
        @Override
        public void onAdEnd(final String placementRefId, final boolean completed, final boolean isCTAClicked) {
        }

        @Override
        public void onAdStart(final String placementRefId) {
            // A started video is spent, so ready is cleared and a fresh loadAd is needed before
            // the next show.
            ready = false;

            adsListener.onAdShow(adData);
        }

        @Override
        public void onAdRewarded(String placementRefId) {
            // The reward is granted from this SDK event alone.
            adsListener.onRewarded(adData);
        }

        @Override
        public void onAdLeftApplication(String placementRefId) {
            DebugLog.log("VungleNative_onAdLeftApplication ");
        }

        @Override
        public void onAdClick(String id) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdEnd(String s) {
            // Both flags are cleared before the close is reported.
            loading = false;
            ready = false;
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
    public String getName() {
        return "vungle";
    }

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
                    AdBase adBase = VungleSDK.findAdData(AdType.TYPE_VIDEO, placementId);
                    if (null != adBase) {
                        adData = adBase;
                    }
                }
            } else {
                if (DebugLog.isDebug()) DebugLog.log("VungleNative_show error, placementId is null");
            }
        } catch (Exception e) {
            // Any exception leaves canPlay false.
            DebugLog.log("VungleNative_ready Exception!");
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
                DebugLog.logEvent("VungleNative", "load ad", "vungle", "video", null, "Vungle.isInitialized() is false!");
            loading = false;
            adsListener.onAdError(adData, "VungleNative_not init", null);
            VungleSDK.initAd();
            return;
        }

        String placementId = VungleSDK.parsePlacementId(adData.adId);
        if (DebugLog.isDebug()) DebugLog.log("VungleNative_loadAd_placementId: " + placementId);

        // A null or empty placement is reported as an error and no load starts.
        if (!TextUtils.isEmpty(placementId)) {
            loading = true;
            adsListener.onAdStartLoad(adData);
            Vungle.loadAd(placementId, loadCallback);
        } else {
            loading = false;
            adsListener.onAdError(adData, "VungleNative_AdStartLoad error, instanceId is null", null);
        }
    }


    @Override
    public void show(String page) {
        // adData must be set before show; this check guards only the page assignment, and the
        // placement is read from adData below either way.
        if (null != adData) {
            adData.page = page;
        }
        // A default AdConfig with no options set.
        AdConfig overWriteConfig = new AdConfig();

        String placementId = VungleSDK.parsePlacementId(adData.adId);
        if (DebugLog.isDebug()) DebugLog.log("VungleNative_show_placementId: " + placementId);

        if (!TextUtils.isEmpty(placementId)) {
            try {
                // Only exceptions thrown by playAd itself land here; failures during playback
                // arrive in playCallback.onError.
                Vungle.playAd(placementId, overWriteConfig, playCallback);
            } catch (Exception e) {
                DebugLog.logException(e);
                adsListener.onAdError(adData, "VungleVideo_show error", e);
            }
        } else {
            adsListener.onAdError(adData, "VungleNative_show error, placementId is null", null);
        }
    }
}
