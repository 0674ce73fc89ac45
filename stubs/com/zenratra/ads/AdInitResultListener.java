/* Stand-in for the house ad network SDK (com.zenratra.ads, FineSdk): only the members this app calls; no network. */
package com.zenratra.ads;

public interface AdInitResultListener {
    void onFailure(AdError adError);

    void onSuccess();
}
