package com.ew.sdk.nads.ad;

import android.view.ViewGroup;

public abstract class NativeAdAdapter extends AdAdapter {
    /** The container the ad is put into. */
    public ViewGroup adLayout;
    /** Size of the ad's root view in the container, in pixels or a LayoutParams constant. */
    public int designWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Like designWidth, this defaults to MATCH_PARENT, filling the container on that axis.
     */
    public int designHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Puts the loaded ad into adLayout for the page.
     */
    public abstract void bindView(String page);
}
