/* Stand-in for the Vungle SDK (com.vungle.warren): only the members this app calls; no network. */
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A banner as a plain coloured view: on screen it reports onAdStart; a click reports onAdClick. */
public class VungleBanner extends View {
    private final String placementId;
    private PlayAdCallback callback;

    VungleBanner(Context context, final String placementId, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        setBackgroundColor(Color.rgb(0x8E, 0x24, 0xAA));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VungleBanner.this.callback != null) VungleBanner.this.callback.onAdClick(placementId);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) callback.onAdStart(placementId);
    }

    public void destroyAd() {
        callback = null;
    }
}
