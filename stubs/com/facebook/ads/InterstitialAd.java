/* Stand-in for Facebook Audience Network (com.facebook.ads): only the members this app calls; no network. */
package com.facebook.ads;

import android.content.Context;

/**
 * Loads the ad for a won bid later on the main thread; a show reports displayed, impression, then
 * dismissed.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadAdConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        final String bid = config.bid;
        AudienceNetworkAds.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (bid == null || bid.isEmpty()) {
                    listener.onError(InterstitialAd.this, new AdError(1001, "No fill"));
                    return;
                }
                loaded = true;
                listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AudienceNetworkAds.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
                // Dismissed follows at once here with no user action, unlike the SDK, which
                // reports it only when the user closes the ad.
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public static class InterstitialLoadAdConfig {
        InterstitialAdListener listener;
        String bid;
    }

    public class InterstitialLoadAdConfigBuilder {
        private final InterstitialLoadAdConfig config = new InterstitialLoadAdConfig();

        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener listener) {
            config.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfigBuilder withBid(String bid) {
            config.bid = bid;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return config;
        }
    }
}
