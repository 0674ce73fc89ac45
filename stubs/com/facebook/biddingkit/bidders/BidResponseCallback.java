/* Stand-in for Facebook BiddingKit (com.facebook.biddingkit): only the members this app calls; no network. */
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.BidWithNotification;

public interface BidResponseCallback {
    void handleBidResponse(BidWithNotification bid);

    void handleBidResponseFailure(String message);
}
