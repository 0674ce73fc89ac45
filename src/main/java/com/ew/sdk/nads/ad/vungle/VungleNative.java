/*
 * Adapts Vungle native ads, requested at MREC size, to NativeAdAdapter. loadAd parses the
 * placement id into the placementId field and loads it with Vungle.loadAd; isReady(String) checks
 * Vungle's cache and may swap adData for the matching TYPE_NATIVE config entry. bindView then gets
 * a VungleNativeAd for the stored placementId, renders its view into adLayout and reports the
 * show. When playback ends, playCallback takes the view out of adLayout and finishes the ad, so a
 * new load and bindView are needed to show again. A not-initialized load or play error starts SDK
 * init.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;
import android.view.View;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.zenratra.utils.DebugLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

public class VungleNative extends NativeAdAdapter {

    /**
     * Written by loadAd and read by bindView, so bindView shows the placement parsed by the last
     * loadAd; isReady uses its own local id and leaves this field alone.
     */
    String placementId = "";
    /**
     * Kept so onAdEnd can remove the rendered view from adLayout.
     */
    View nativeView;
    /**
     * Null until bindView gets an ad, and set back to null by onAdEnd.
     */
    public VungleNativeAd vungleNativeAd;

    /**
     * Results of the Vungle.loadAd call in loadAd; only the flags and adsListener are updated,
     * nothing is rendered here.
     */
    LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String s) {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);

        }

        @Override
        public void onError(String s, VungleException e) {
            // Starts SDK init on a not-initialized error, then reports the error anyway.
            if (null != e && e.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }
            loading = false;
            ready = false;
            adsListener.onAdError(adData, e.getLocalizedMessage(), null);
        }
    };

    PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(final String placementRefId, final boolean completed, final boolean isCTAClicked) {
            DebugLog.log("VungleNative_onAdEnd placementId" + placementRefId + " completed: " + completed + " isCTAClicked: " + isCTAClicked);
        }

        @Override
        public void onAdStart(String d) {

            DebugLog.log("VungleNative_onAdStart placementId" + d);
        }

        @Override
        public void onAdRewarded(String d) {
            DebugLog.log("VungleNative_onAdRewarded ");
        }

        @Override
        public void onAdLeftApplication(String d) {
            DebugLog.log("VungleNative_onAdLeftApplication");
        }

        @Override
        public void onAdClick(final String id) {
            // Clicks are reported against the current adData, which isReady(String) may have
            // replaced.
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdEnd(String s) {
            DebugLog.log("VungleNative_Vungle onAdEnd placementId:" + s);
            ready = false;
            loading = false;
            // Cleanup runs only when both the ad and its view exist; the view is removed before
            // the ad is finished, and nativeView itself keeps its reference.
            if (null != vungleNativeAd) {
                if (null != nativeView) {
                    adLayout.removeView(nativeView);
                    vungleNativeAd.finishDisplayingAd();
                    vungleNativeAd = null;
                }
            }
        }

        @Override
        public void onError(String id, VungleException e) {
            loading = false;
            ready = false;

            // Flags are cleared before init is started and the error is reported.
            if (null != e && e.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }
            adsListener.onAdError(adData, e.getLocalizedMessage(), null);
        }
    };

    @Override
    public void bindView(String page) {

        AdConfig adConfig = new AdConfig();
        // The native ad is always requested at MREC size.
        adConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);

        vungleNativeAd = Vungle.getNativeAd(placementId, adConfig, playCallback);

        // With no ad object, bindView returns without touching adLayout or reporting a show.
        if (null == vungleNativeAd) {
            return;
        }
        nativeView = vungleNativeAd.renderNativeView();
        // The view is added only when adLayout exists; otherwise the ad is fetched but nothing is
        // shown or reported.
        if (null != adLayout && null != nativeView) {
            // The page is recorded on adData before the show is reported, so listeners see it.
            adData.page = page;
            // Earlier content of adLayout is cleared so only this ad view is shown.
            adLayout.removeAllViews();
            adLayout.addView(nativeView);
            adsListener.onAdShow(adData);
        }
    }

    @Override
    public boolean isReady(String instanceId) {
        boolean canPlay = false;
        try {
            // A local that shadows the field, so checking readiness never changes the placement
            // bindView will use.
            String placementId = VungleSDK.parsePlacementId(instanceId);
            if (!TextUtils.isEmpty(placementId)) {
                canPlay = Vungle.canPlayAd(placementId);
                DebugLog.log("VungleNative_placementId" + placementId + "; isReady: " + canPlay);
                if (canPlay) {
                    // When playable, adData becomes the config entry stored for this native
                    // placement, if one exists.
                    AdBase adBase = VungleSDK.findAdData(AdType.TYPE_NATIVE, placementId);
                    if (null != adBase) {
                        adData = adBase;
                    }
                }
            } else {
                if (DebugLog.isDebug()) DebugLog.log("VungleNative_error, placementId is null");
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
                DebugLog.logEvent("VungleNative", "load ad", "vungle", "native", null, "Vungle.isInitialized() is false!");
            loading = false;
            adsListener.onAdError(adData, "VungleNative_isInitialized is false...", null);
            VungleSDK.initAd();
            return;
        }

        String adId = adData.adId;
        // Stored in the field so a later bindView uses this placement.
        placementId = VungleSDK.parsePlacementId(adId);
        if (DebugLog.isDebug()) DebugLog.log("VungleNative_loadAd_placementId: " + placementId);

        // A null or empty placement is reported as an error and no load starts.
        if (!TextUtils.isEmpty(placementId)) {
            loading = true;
            adsListener.onAdStartLoad(adData);
            Vungle.loadAd(placementId, loadCallback);
        } else {
            loading = false;
            adsListener.onAdError(adData, "VungleNative_AdStartLoad error, placementId is null", null);
        }
    }

    @Override
    public String getName() {
        return "vungle";
    }
}
