package com.ew.sdk.nads.ad;

import com.ew.sdk.ads.model.AdBase;

/**
 * One network's adapter for one ad type. adData is the configured ad it loads and shows; it
 * reports through adsListener and keeps ready and loading up to date.
 */
public abstract class AdAdapter {
    public AdBase adData;
    public AdsListener adsListener;
    public boolean ready;
    public boolean loading;
    protected String adId;

    public abstract String getName();

    public abstract boolean isReady();

    /**
     * Whether the ad with this id is ready. An adapter holds one ad at a time, the one in adData.
     */
    public boolean isReady(String instanceId) {
        // Readiness alone is not enough: a null adData, a null id or an id other than adData's is
        // never ready.
        return isReady() && adData != null && instanceId != null && instanceId.equals(adData.adId);
    }

    public abstract void loadAd();

    public AdBase getAdData() {
        return adData;
    }
}
