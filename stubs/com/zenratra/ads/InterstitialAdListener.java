/* Stand-in for the house ad network SDK (com.zenratra.ads, FineSdk): only the members this app calls; no network. */
package com.zenratra.ads;

public interface InterstitialAdListener {
    void onAdClicked();

    void onAdColsed();

    void onAdShowEnd();

    void onAdShowFailed(AdError adError);

    void onAdShowSuccess();

    void onAdSkip();
}
