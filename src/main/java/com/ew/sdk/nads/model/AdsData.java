package com.ew.sdk.nads.model;

import com.ew.sdk.ads.model.AdBase;

/**
 * A configured ad: its network, type and id with the priority (load order) and score (show order)
 * that rank it against the other ads of its type, and today's impressions against its daily cap.
 */
public class AdsData extends AdBase {
    /** Higher is loaded first, and shown first among equal scores. */
    public int current_priority;
    /** What a show of the ad is worth; higher is shown first. A bidding network writes its best bid here. */
    public double score;
    public Impressions current_impressions = new Impressions();

    public static class Impressions {
        /**
         * No cap by default; only a configured max_impressions limits the shows.
         */
        public int max_impressions = Integer.MAX_VALUE;
        public int had_impressions;
    }

    public boolean isMaxImpressions() {
        // At or past the cap, e.g. 5 of 5, the ad is neither loaded nor shown.
        return current_impressions.max_impressions <= current_impressions.had_impressions;
    }
}
