package com.ew.sdk.nads.ad;

public abstract class InterstitialAdAdapter extends AdAdapter {

    /**
     * Records the page on adData; the network adapter then shows its ad.
     */
    public void show(String page) {
        // Without adData there is nowhere to record the page.
        if (adData != null) {
            adData.page = page;
        }
    }
}
