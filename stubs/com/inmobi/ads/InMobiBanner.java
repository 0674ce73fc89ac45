/* Stand-in for the InMobi SDK (com.inmobi): only the members this app calls; no network. */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

/** A banner as a plain coloured view once loaded; the load answers later on the main thread. */
public class InMobiBanner extends FrameLayout {
    public enum AnimationType {
        ANIMATION_OFF
    }

    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored, so the banner never refreshes; InMobi refreshes banners on its own when this is
     * enabled.
     */
    public void setEnableAutoRefresh(boolean enable) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void load() {
        InMobiSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                InMobiAdRequestStatus failure = InMobiAdRequestStatus.forLoad();
                if (failure != null) {
                    listener.onAdLoadFailed(InMobiBanner.this, failure);
                    return;
                }
                setBackgroundColor(Color.rgb(0xF4, 0x51, 0x1E));
                listener.onAdLoadSucceeded(InMobiBanner.this);
            }
        });
    }
}
