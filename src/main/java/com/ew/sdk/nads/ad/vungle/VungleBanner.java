/*
 * Adapts the Vungle banner API to BannerAdAdapter. loadAd checks that the Vungle SDK is
 * initialized, turns adData.adId into a placement id through VungleSDK.parsePlacementId, picks a
 * banner size from AdConfigService.banner_style and asks Banners.loadBanner to fetch it. When the
 * load callback fires and the ad can play at that size, any earlier banner is destroyed and a new
 * one is built with playCallback; getBannerView then hands that view out. The inherited loading
 * and ready flags track the load state, and each outcome is reported to adsListener with adData.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;
import android.view.View;

import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.utils.DebugLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleBanner extends BannerAdAdapter {

    /**
     * Placement id parsed from adData.adId by loadAd; onAdLoad builds the banner from this field,
     * not from the id the callback receives.
     */
    private String placementId = "";
    /**
     * The view returned by getBannerView; null until a load succeeds and again after onAdEnd
     * destroys it.
     */
    private com.vungle.warren.VungleBanner vungleBanner;
    /**
     * Created fresh on each loadAd that has a placement id, before the load starts, so onAdLoad
     * can read the size it asked for.
     */
    private AdConfig adConfig;

    /**
     * Receives the result of the Banners.loadBanner call started in loadAd.
     */
    private LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            // A load may be reported while the banner still cannot play at the chosen size; that
            // case goes to onAdNoFound instead of success.
            if (Banners.canPlayAd(placementReferenceId, adConfig.getAdSize())) {

                loading = false;
                ready = true;
                // The older banner is destroyed before replacement so only one banner view is held
                // at a time.
                if (vungleBanner != null) {
                    vungleBanner.destroyAd();
                    vungleBanner = null;
                }
                // playCallback is passed here, so play events of this banner reach the callback
                // below.
                vungleBanner = Banners.getBanner(placementId, adConfig.getAdSize(), playCallback);
                adsListener.onAdLoadSucceeded(adData);
            } else {
                loading = false;
                ready = false;
                adsListener.onAdNoFound(adData);
            }
        }

        @Override
        public void onError(String s, VungleException exception) {
            // A not-initialized error starts SDK init so a later loadAd can succeed; the error is
            // still reported.
            if (null != exception && exception.getExceptionCode() == VungleException.VUNGLE_NOT_INTIALIZED) {
                VungleSDK.initAd();
            }
            loading = false;
            ready = false;
            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
        }
    };

    /**
     * Play events of the banner view; only clicks reach adsListener, the rest reset flags or log.
     */
    private PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(final String placementRefId, final boolean completed, final boolean isCTAClicked) {
            DebugLog.log("VungleBanner_onAdEnd: " + completed);
        }

        @Override
        public void onAdStart(final String placementRefId) {
            // ready is cleared once the banner starts, so isReady reports false while it shows.
            loading = false;
            ready = false;
            DebugLog.log("VungleBanner_onAdStart");
        }

        @Override
        public void onAdRewarded(String d) {
            DebugLog.log("VungleBanner_onAdRewarded");
        }

        @Override
        public void onAdLeftApplication(String d) {
            DebugLog.log("VungleBanner_onAdLeftApplication");
        }

        @Override
        public void onAdClick(String id) {
            adsListener.onAdClicked(adData);
            DebugLog.log("VungleBanner_onAdClick");
        }

        @Override
        public void onAdEnd(String s) {
            loading = false;
            ready = false;
            // After this getBannerView returns null until the next successful load.
            if (null != vungleBanner) {
                vungleBanner.destroyAd();
                vungleBanner = null;
            }
            DebugLog.log("VungleBanner_onAdEnd");
        }

        @Override
        public void onError(String id, VungleException exception) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, exception.getLocalizedMessage(), null);
            DebugLog.log("VungleBanner_onError");
        }
    };

    @Override
    public String getName() {
        return "vungle";
    }

    @Override
    public View getBannerView() {
        // Can be null before the first successful load or after onAdEnd.
        return vungleBanner;
    }

    @Override
    public boolean isReady() {
        // Becomes true only in onAdLoad when the banner can play at the configured size.
        return ready;
    }

    @Override
    public void loadAd() {

        // Without adData there is nothing to load or report to, so it returns with no listener
        // call.
        if (null == adData) {
            loading = false;
            return;
        }

        try {
            // When the SDK is not up, the load fails at once and init starts; nothing here
            // retries, so loadAd must be called again later.
            if (!Vungle.isInitialized()) {

                if (DebugLog.isDebug())
                    DebugLog.logEvent("VungleBanner", "load ad", "vungle", "banner", null, "not init...");
                loading = false;
                adsListener.onAdError(adData, "VungleBanner_isInitialized is false...", null);
                VungleSDK.initAd();
                return;
            }
        } catch (Exception e) {

            // A throw from the init check is only logged; the method still goes on to try the
            // load.
            e.printStackTrace();
            loading = false;
            DebugLog.logError("VungleBanner_Initialized error : " + e);
        }

        // For example an adId "x_ABC" gives placement "ABC"; an adId with no underscore gives null
        // and falls to the error branch below.
        placementId = VungleSDK.parsePlacementId(adData.adId);
        if (DebugLog.isDebug()) DebugLog.log("VungleBanner_loadAd_placementId: " + placementId);

        try {

            if (!TextUtils.isEmpty(placementId)) {
                // loading stays true until loadCallback or the catch below clears it.
                loading = true;
                adsListener.onAdStartLoad(adData);
                adConfig = new AdConfig();
                // banner_style 0 selects the standard banner size; any other value selects
                // leaderboard.
                if (AdConfigService.banner_style == 0) {
                    adConfig.setAdSize(AdConfig.AdSize.BANNER);
                } else {
                    adConfig.setAdSize(AdConfig.AdSize.BANNER_LEADERBOARD);
                }

                // The result arrives later in loadCallback.
                Banners.loadBanner(placementId, adConfig.getAdSize(), loadCallback);
            } else {
                loading = false;
                adsListener.onAdError(adData, "VungleBanner_AdStartLoad error, placementId is null", null);
            }

        } catch (Exception e) {
            // Any throw while starting the load is reported as an error with the exception
            // attached.
            e.printStackTrace();
            loading = false;
            DebugLog.logError("VungleBanner_loadAd error : " + e);
            adsListener.onAdError(adData, "VungleBanner_loadAd error", e);
        }

    }
}
