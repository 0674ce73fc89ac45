/* Stand-in for the house ad network SDK (com.zenratra.ads, FineSdk): only the members this app calls; no network. */
package com.zenratra.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One shared ad for interstitials and videos. Init and loads answer later on the main thread; a
 * load fills the ad once init has succeeded. A show reports shown, ended (a video also rewarded),
 * then closed, and uses the ad up.
 */
public class FineSdk {
    private static FineSdk instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private boolean hasAd;
    private InterstitialAdListener interstitialAdListener;
    private RewardVideoAdListener rewardVideoAdListener;

    public static FineSdk getInstance() {
        if (instance == null) {
            instance = new FineSdk();
        }
        return instance;
    }

    public void init(Context context, String appKey, final AdInitResultListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                listener.onSuccess();
            }
        });
    }

    public void loadAd(final AdLoadListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (initialized) {
                    hasAd = true;
                    if (listener != null) listener.loadSuccess();
                } else if (listener != null) {
                    listener.loadError(new AdError(1, "FineSdk not initialized"));
                }
            }
        });
    }

    public boolean hasAd() {
        return hasAd;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        interstitialAdListener = listener;
    }

    public void setRewardVideoAdListener(RewardVideoAdListener listener) {
        rewardVideoAdListener = listener;
    }

    public void showInterstitial() {
        final InterstitialAdListener listener = interstitialAdListener;
        final boolean had = hasAd;
        hasAd = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!had) {
                    listener.onAdShowFailed(new AdError(2, "no ad"));
                    return;
                }
                listener.onAdShowSuccess();
                listener.onAdShowEnd();
                listener.onAdColsed();
            }
        });
    }

    public void showVideo() {
        final RewardVideoAdListener listener = rewardVideoAdListener;
        final boolean had = hasAd;
        hasAd = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!had) {
                    listener.onAdShowFailed(new AdError(2, "no ad"));
                    return;
                }
                listener.onAdShowSuccess();
                listener.onAdShowEnd();
                listener.onAdAwardSuccess();
                listener.onAdColsed();
            }
        });
    }
}
