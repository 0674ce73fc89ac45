package com.ew.sdk.nads.ad;

public abstract class VideoAdAdapter extends AdAdapter {
    /** Videos are rewarded: a video played to its close earns the reward. */
    protected boolean needRewarded = true;

    /**
     * Records the page on adData; the network adapter then plays its video.
     */
    public void show(String page) {
        // Without adData there is nowhere to record the page.
        if (adData != null) {
            adData.page = page;
        }
    }
}
