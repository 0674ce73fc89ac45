/*
 * Wraps an AppLovin banner view as a banner adapter. loadAd makes sure the shared SDK is started,
 * builds a new banner-size view, attaches the four listener fields, reports the start of the load
 * and then asks the view for its next ad. The load listener sets the ready and loading flags and
 * reports either success or the numeric error code. The display and view-event listeners mostly
 * log, but a hide or a display failure clears ready. getBannerView returns whatever view the last
 * load created, so it returns null before the first load.
 */
package com.ew.sdk.nads.ad.applovin;

import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;

public class AppLovinBanner extends BannerAdAdapter {
    private AppLovinAdView adView;
    private AppLovinAd currentAd;

    @Override
    public View getBannerView() {
        // May return a view whose ad has not loaded yet, since the view is assigned before
        // loadNextAd is called.
        return adView;
    }

    @Override
    public boolean isReady() {
        // Reflects only the inherited flag, which the listeners below set and clear; nothing asks
        // the view itself.
        return ready;
    }

    @Override
    public void loadAd() {
        // The base-class load runs first, outside the try, so anything it throws is not caught
        // here.
        super.loadAd();

        try {
            // initAd leaves the flag false when no SDK key is configured, so each load retries
            // initialization.
            if (!ApplovinSDK.ApplovinSDKInitialized) {
                ApplovinSDK.initAd();
            }

            // A new view per load; the earlier view is destroyed with its listeners.
            if (adView != null) {
                adView.destroy();
            }
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, PluginContext.context);
            adView.setAdLoadListener(adLoadListener);
            adView.setAdDisplayListener(adDisplayListener);
            adView.setAdClickListener(adClickListener);
            adView.setAdViewEventListener(adViewEventListener);

            // Sent before the request is made, so the start event comes before the load call.
            adsListener.onAdStartLoad(adData);

            adView.loadNextAd();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("AppLovinBannerException loadAd is error: " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "applovin";
    }

    /**
     * The listener fields are created once with the adapter and shared by every view that loadAd
     * builds.
     */
    private AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd adReceived) {
            currentAd = adReceived;
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ready = false;
            loading = false;
            // The integer code is passed on as its decimal string, for example -1 becomes "-1".
            adsListener.onAdError(adData, String.valueOf(errorCode), null);
        }
    };

    private AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (DebugLog.isDebug()) {
                DebugLog.log("AppLovinBanner_AppLovinAdDisplayListener_adDisplayed!");
            }
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // A hidden banner counts as spent, so isReady is false until another load succeeds.
            ready = false;
            loading = false;
            if (DebugLog.isDebug()) {
                DebugLog.log("AppLovinBanner_AppLovinAdDisplayListener_adHidden!");
            }
        }
    };

    private AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            adsListener.onAdClicked(adData);
        }
    };

    /**
     * Of these callbacks, only adFailedToDisplay changes state or notifies adsListener; the rest
     * only log in debug mode.
     */
    private AppLovinAdViewEventListener adViewEventListener = new AppLovinAdViewEventListener() {
        @Override
        public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            if (DebugLog.isDebug()) {
                DebugLog.log("AppLovinBanner_AppLovinAdViewEventListener_adClosedFullscreen!");
            }

        }

        @Override
        public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
            ready = false;
            loading = false;
            // The enum's toString is used as the error text passed to adsListener.
            adsListener.onAdError(adData, appLovinAdViewDisplayErrorCode.toString(), null);
            if (DebugLog.isDebug()) {
                DebugLog.log("AppLovinBanner_AppLovinAdViewEventListener_adFailedToDisplay!");
            }
        }

        @Override
        public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            if (DebugLog.isDebug()) {
                DebugLog.log("AppLovinBanner_AppLovinAdViewEventListener_adLeftApplication!");
            }
        }

        @Override
        public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            if (DebugLog.isDebug()) {
                DebugLog.log("AppLovinBanner_AppLovinAdViewEventListener_adOpenedFullscreen!");
            }
        }
    };
}
