package com.ew.sdk.nads.model;

import com.ew.sdk.ads.model.AdBase;
import com.facebook.biddingkit.gen.BidWithNotification;

/**
 * One bid from a bidding network, with the ad loaded for it once the bid has won.
 */
public class BidResponseAdBean {
    /** A bid may be used for this long after it came back. */
    public static final long RESPONSE_TIME_OUT = 30 * 60 * 1000;
    /** An ad loaded for a bid may be shown for this long. */
    public static final long AD_LOADED_TIME_OUT = 60 * 60 * 1000;

    public AdBase adData;
    /**
     * Epoch ms from System.currentTimeMillis, as isResponseTimeOut compares it.
     */
    public long responseTime;
    public BidWithNotification bidResponse;
    public Object ad;
    /**
     * Stays 0 until an ad loads for the bid, which keeps isAdLoadedTimeOut false.
     */
    public long adLoadedTime;

    public BidResponseAdBean(AdBase adData, long responseTime, BidWithNotification bidResponse) {
        this.adData = adData;
        this.responseTime = responseTime;
        this.bidResponse = bidResponse;
    }

    public boolean isResponseTimeOut() {
        // Strictly over 30 minutes (1,800,000 ms), so a bid exactly 30 minutes old still counts.
        return System.currentTimeMillis() - responseTime > RESPONSE_TIME_OUT;
    }

    /** False while no ad has loaded for the bid. */
    public boolean isAdLoadedTimeOut() {
        return adLoadedTime > 0 && System.currentTimeMillis() - adLoadedTime > AD_LOADED_TIME_OUT;
    }
}
