/* Stand-in for Facebook BiddingKit (com.facebook.biddingkit): only the members this app calls; no network. */
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    INTERSTITIAL
}
