package com.ew.sdk.nads.ad;

import com.ew.sdk.ads.model.AdBase;

/**
 * What an adapter reports about the ad in its adData, from the start of a load to the close.
 */
public interface AdsListener {
    void onAdStartLoad(AdBase adBase);

    void onAdLoadSucceeded(AdBase adBase);

    /** The network had no ad to give. */
    void onAdNoFound(AdBase adBase);

    /**
     * A failure other than having no ad to give, which goes to onAdNoFound.
     */
    void onAdError(AdBase adBase, String msg, Exception e);

    void onAdShow(AdBase adBase);

    void onAdClicked(AdBase adBase);

    /** A video (or video interstitial) starts playing. */
    void onAdView(AdBase adBase);

    void onAdViewEnd(AdBase adBase);

    void onAdClosed(AdBase adBase);

    void onRewarded(AdBase adBase);
}
