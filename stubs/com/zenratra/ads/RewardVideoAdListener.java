/* Stand-in for the house ad network SDK (com.zenratra.ads, FineSdk): only the members this app calls; no network. */
package com.zenratra.ads;

public interface RewardVideoAdListener {
    void onAdAwardSuccess();

    void onAdAwardFailed(AdError adError);

    void onAdClicked();

    void onAdColsed();

    void onAdShowEnd();

    void onAdShowFailed(AdError adError);

    void onAdShowSuccess();
}
