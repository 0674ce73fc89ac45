/* Stand-in for the InMobi SDK (com.inmobi): only the members this app calls; no network. */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

/**
 * A native ad: the load answers later on the main thread. Its texts name the placement, its
 * primary view is a plain coloured view that reports the impression once handed out.
 */
public class InMobiNative {
    private final Context context;
    private final long placementId;
    private final NativeAdEventListener listener;
    private boolean ready;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        InMobiSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                InMobiAdRequestStatus failure = InMobiAdRequestStatus.forLoad();
                if (failure != null) {
                    listener.onAdLoadFailed(InMobiNative.this, failure);
                    return;
                }
                ready = true;
                listener.onAdLoadSucceeded(InMobiNative.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getAdTitle() {
        return "InMobi " + placementId;
    }

    public String getAdDescription() {
        return "Native ad of placement " + placementId;
    }

    public String getAdCtaText() {
        return "Open";
    }

    /**
     * Always null here, whereas an ad loaded by the SDK gives the URL of its icon.
     */
    public String getAdIconUrl() {
        return null;
    }

    public View getPrimaryViewOfWidth(Context ctx, View convertView, ViewGroup parent, int width) {
        View view = new View(ctx != null ? ctx : context);
        view.setBackgroundColor(Color.rgb(0x00, 0x89, 0x7B));
        view.setLayoutParams(new ViewGroup.LayoutParams(width, width * 9 / 16));
        InMobiSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdImpressed(InMobiNative.this);
            }
        });
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        listener.onAdClicked(this);
    }

    public void destroy() {
    }
}
