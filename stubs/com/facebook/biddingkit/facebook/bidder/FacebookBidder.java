/* Stand-in for Facebook BiddingKit (com.facebook.biddingkit): only the members this app calls; no network. */
package com.facebook.biddingkit.facebook.bidder;

import android.os.Handler;
import android.os.Looper;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

/**
 * Answers a bid request later on the main thread: once BiddingKit is initialized, a bid at PRICE
 * for the placement; before that, a failure.
 */
public class FacebookBidder {
    /** The price every bid of this stand-in carries. */
    public static double PRICE = 1.0;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Builder builder;

    private FacebookBidder(Builder builder) {
        this.builder = builder;
    }

    public void retrieveBidWithNotificationCompleted(final BidResponseCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!BiddingKit.isInitialized()) {
                    callback.handleBidResponseFailure("BiddingKit not initialized");
                    return;
                }
                // The payload is just the format and token, as in "INTERSTITIAL:token"; real bids
                // carry one from the bidding server.
                callback.handleBidResponse(new BidWithNotification(PRICE, builder.placementId,
                        builder.format + ":" + builder.bidToken));
            }
        });
    }

    public static class Builder {
        final String placementId;
        final FacebookAdBidFormat format;
        final String bidToken;

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidToken) {
            this.placementId = placementId;
            this.format = format;
            this.bidToken = bidToken;
        }

        public Builder setPlatformId(String platformId) {
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public FacebookBidder buildWithNotifier() {
            return new FacebookBidder(this);
        }
    }
}
