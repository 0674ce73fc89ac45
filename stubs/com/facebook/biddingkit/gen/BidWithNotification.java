/* Stand-in for Facebook BiddingKit (com.facebook.biddingkit): only the members this app calls; no network. */
package com.facebook.biddingkit.gen;

/** One bid: its price, and the placement and payload to load its ad with. */
public class BidWithNotification {
    private final double price;
    private final String placementId;
    private final String payload;

    public BidWithNotification(double price, String placementId, String payload) {
        this.price = price;
        this.placementId = placementId;
        this.payload = payload;
    }

    public double getPrice() {
        return price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
    }

    public void notifyLoss() {
    }
}
