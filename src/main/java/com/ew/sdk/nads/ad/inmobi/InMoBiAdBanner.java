/*
 * Wraps an InMobi banner as a BannerAdAdapter. loadAd initializes the InMobi SDK if needed, parses
 * a numeric placement from the ad id, builds a new fixed-size banner view and starts its load. The
 * shared listener turns InMobi callbacks into the inherited ready and loading flags and forwards
 * them to adsListener. getBannerView hands the loaded view out only after a load-success callback
 * has set ready, and only once per load.
 */
package com.ew.sdk.nads.ad.inmobi;

import android.view.View;
import android.widget.RelativeLayout;

import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.zenratra.core.plugin.PluginManager;
import com.zenratra.utils.DebugLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public class InMoBiAdBanner extends BannerAdAdapter {
    private final String logTag = "InMoBi banner";
    private InMobiBanner banner;
    private String placementId;

    public InMoBiAdBanner() {
    }

    /**
     * Return the banner view
     */
    @Override
    public View getBannerView() {
        // Returns the view once per successful load: ready is cleared here, so a second call
        // returns null until onAdLoadSucceeded sets it again.
        DebugLog.log(logTag + " show, ready:" + ready);
        if (ready) {
            ready = false;
            return banner;
        }
        return null;
    }


    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * load ad
     */
    @Override
    public void loadAd() {
        try {
            if (!InMoBiAdSdk.initialized) {
                InMoBiAdSdk.initAd();
            }

            // The placement is the second underscore-separated part of adId, e.g. "abc_12345_x"
            // gives 12345; an id with no such part or with non-numeric text throws, and the catch
            // below reports it through onAdError.
            String[] split = adData.adId.split("_");
            if (split.length >= 1) {
                placementId = split[1];
            }
            long placement = Long.parseLong(placementId);

            // A zero or negative placement ends the call without any listener callback, and
            // loading is left as it was.
            if (placement > 0) {
                createBanner(placement);

                // banner stays null when PluginManager.context is null; then nothing is loaded and
                // no callback is made.
                if (banner != null) {
                    banner.load();
                    loading = true;
                    if (DebugLog.isDebug()) {
                        DebugLog.log(logTag + " start load");
                    }
                    adsListener.onAdStartLoad(adData);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, logTag + " start load error", e);
        }
    }

    /**
     * 创建Banner
     *
     * @param placement InMobi placement id
     */
    private void createBanner(long placement) {
        // Each load builds a new view and drops the reference to the previous one, including a
        // view already returned by getBannerView.
        if (banner != null) {
            banner = null;
        }
        if (PluginManager.context != null) {
            banner = new InMobiBanner(PluginManager.context, placement);
            banner.setListener(listener);
            // Size is 320x50 scaled by AdSize.density and truncated to whole pixels, e.g. density
            // 2.75 gives 880x137.
            int width = (int) (320.0F * AdSize.density);
            int height = (int) (AdSize.density * 50.0F);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            banner.setLayoutParams(params);

            //禁止刷新广告
            banner.setEnableAutoRefresh(false);

            banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);

        }

    }

    /**
     * 回调监听
     */
    private BannerAdEventListener listener = new BannerAdEventListener() {
        // Load success is the only place ready becomes true, which is what getBannerView checks.
        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
            if (DebugLog.isDebug()) {
                DebugLog.log(logTag + " onAdLoadSucceeded");
            }
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }


        // NO_FILL is reported as onAdNoFound, so an empty inventory is kept apart from other
        // errors; every other status goes to onAdError with the SDK message and code and no
        // exception.
        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            ready = false;
            loading = false;
            InMobiAdRequestStatus.StatusCode status = inMobiAdRequestStatus.getStatusCode();
            if (status == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                adsListener.onAdNoFound(adData);
            } else {
                adsListener.onAdError(adData, inMobiAdRequestStatus.getMessage() + " Code: " + status, null);
            }
        }

        // Display reports onAdShow but leaves ready alone, since getBannerView already cleared it.
        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            if (DebugLog.isDebug()) {
                DebugLog.log(logTag + " onAdDisplayed");
            }
            loading = false;
            adsListener.onAdShow(adData);
        }

        // Dismissal and leaving the app only clear loading and send nothing to adsListener.
        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            loading = false;
            if (DebugLog.isDebug()) {
                DebugLog.log(logTag + " onAdDismissed");
            }
        }

        @Override
        public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            if (DebugLog.isDebug()) {
                DebugLog.log(logTag + " onUserLeftApplication");
            }
            loading = false;
        }

        // Reward and request-payload callbacks only log in debug builds and change no state.
        @Override
        public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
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



    @Override
    public String getName() {
        return "inmobi";
    }
}
