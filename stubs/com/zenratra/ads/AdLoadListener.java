/* Stand-in for the house ad network SDK (com.zenratra.ads, FineSdk): only the members this app calls; no network. */
package com.zenratra.ads;

public interface AdLoadListener {
    void loadError(AdError adError);

    void loadSuccess();
}
