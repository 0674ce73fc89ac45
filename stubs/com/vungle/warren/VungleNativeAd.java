/* Stand-in for the Vungle SDK (com.vungle.warren): only the members this app calls; no network. */
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** A native (MREC) ad rendered as a plain coloured view; a click reports onAdClick. */
public class VungleNativeAd {
    private final Context context;
    private final String placementId;
    private final PlayAdCallback callback;

    VungleNativeAd(Context context, String placementId, PlayAdCallback callback) {
        this.context = context;
        this.placementId = placementId;
        this.callback = callback;
    }

    public View renderNativeView() {
        View view = new View(context);
        view.setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAdClick(placementId);
            }
        });
        callback.onAdStart(placementId);
        return view;
    }

    public void finishDisplayingAd() {
        callback.onAdEnd(placementId);
    }
}
