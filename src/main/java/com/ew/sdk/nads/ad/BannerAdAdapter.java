/*
 * Banner adapters flag loading when a load starts and supply their view.
 */
package com.ew.sdk.nads.ad;

import android.view.View;

public abstract class BannerAdAdapter extends AdAdapter {

    @Override
    public void loadAd() {
        loading = true;
    }

    public abstract View getBannerView();
}
