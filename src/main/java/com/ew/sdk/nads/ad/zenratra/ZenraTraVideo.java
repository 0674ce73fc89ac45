/*
 * Adapts the zenratra FineSdk rewarded video to VideoAdAdapter, the same way as the interstitial
 * adapter. loadAd starts init through ZenraTraSDK when it has not started, requests an ad with a
 * shared load listener and installs a new reward listener. Those callbacks update the inherited
 * ready and loading flags and forward events to adsListener. Readiness comes from FineSdk.hasAd.
 */
package com.ew.sdk.nads.ad.zenratra;

import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.ads.AdError;
import com.zenratra.ads.AdLoadListener;
import com.zenratra.ads.FineSdk;
import com.zenratra.ads.RewardVideoAdListener;
import com.zenratra.utils.DebugLog;

public class ZenraTraVideo extends VideoAdAdapter {

    /**
     * Calls the same hasAd query as the interstitial adapter, with no argument naming the ad type.
     */
    @Override
    public boolean isReady() {
        return FineSdk.getInstance().hasAd();
    }


    @Override
    public void loadAd() {
        // Init is not awaited; the loadAd call below runs right away.
        if (!ZenraTraSDK.initStarted) {
            ZenraTraSDK.initAd();
        }

        adsListener.onAdStartLoad(adData);
        FineSdk.getInstance().loadAd(loadListener);
        FineSdk.getInstance().setRewardVideoAdListener(createRewardVideoListener());
    }

    @Override
    public void show(String page) {
        super.show(page);
        FineSdk.getInstance().showVideo();
    }

    private AdLoadListener loadListener = new AdLoadListener() {
        @Override
        public void loadError(AdError adError) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, adError.errMsg, null);
        }

        @Override
        public void loadSuccess() {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }
    };

    private RewardVideoAdListener createRewardVideoListener() {
        return new RewardVideoAdListener() {

            // The reward reaches adsListener only through this success callback.
            @Override
            public void onAdAwardSuccess() {
                adsListener.onRewarded(adData);
            }

            // A failed award clears both flags and is only logged, so adsListener gets neither an
            // error nor a reward.
            @Override
            public void onAdAwardFailed(AdError adError) {
                loading = false;
                ready = false;
                DebugLog.log("ZenraTraVideo  is onRewarded adError: " + adError.errCode + " " + adError.errMsg);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            // Closing clears both flags and reports onAdClosed; the end of viewing is reported
            // separately as onAdViewEnd.
            @Override
            public void onAdColsed() {
                loading = false;
                ready = false;
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdShowEnd() {
                adsListener.onAdViewEnd(adData);
            }

            // A show failure clears both flags and reports onAdError with the SDK message and no
            // exception.
            @Override
            public void onAdShowFailed(AdError adError) {
                loading = false;
                ready = false;
                adsListener.onAdError(adData, adError.errMsg, null);

            }

            @Override
            public void onAdShowSuccess() {
                adsListener.onAdShow(adData);
            }
        };
    }


    @Override
    public String getName() {
        return "zenratra";
    }
}
