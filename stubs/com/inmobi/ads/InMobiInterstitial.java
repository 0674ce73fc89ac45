/* Stand-in for the InMobi SDK (com.inmobi): only the members this app calls; no network. */
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

/**
 * The load answers later on the main thread; a show reports will display, displayed, then
 * dismissed, and uses the ad up.
 */
public class InMobiInterstitial {
    /** Set only by a test's own call: a show then reports a display failure. */
    public static boolean failShow;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        InMobiSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                InMobiAdRequestStatus failure = InMobiAdRequestStatus.forLoad();
                if (failure != null) {
                    listener.onAdLoadFailed(InMobiInterstitial.this, failure);
                    return;
                }
                ready = true;
                listener.onAdReceived(InMobiInterstitial.this);
                listener.onAdLoadSucceeded(InMobiInterstitial.this);
            }
        });
    }

    public void show() {
        final boolean wasReady = ready && !failShow;
        ready = false;
        InMobiSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!wasReady) {
                    listener.onAdDisplayFailed(InMobiInterstitial.this);
                    return;
                }
                listener.onAdWillDisplay(InMobiInterstitial.this);
                listener.onAdDisplayed(InMobiInterstitial.this);
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
