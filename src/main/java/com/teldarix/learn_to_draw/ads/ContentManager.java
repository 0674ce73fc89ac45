package com.teldarix.learn_to_draw.ads;

import android.app.Activity;

import com.ew.sdk.SDKAgent;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.teldarix.learn_to_draw.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing list's ad tiles: the SDK's self-promotion entries for the list, their pictures, and
 * opening an entry's store page.
 */
public class ContentManager {
    static final String PAGE = "list";
    static final int MAX_COUNT = 3;

    private final Activity activity;
    private List<NativeAdData> entries = new ArrayList<>();

    public ContentManager(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        entries = SDKAgent.getSelfNativeAdData(PAGE, MAX_COUNT);
    }

    /** Fetches the entries again if the SDK had none at init (its config comes later). */
    public void preload() {
        if (entries.isEmpty()) {
            init();
        }
        AppState.contentPreloaded = !entries.isEmpty();
    }

    public int getCount() {
        return entries.size();
    }

    public String getImageUrl(int index) {
        return entries.get(index).imageUrl;
    }

    public void open(int index) {
        ActionUtils.openUrl(activity, "market://details?id=" + entries.get(index).pkgname);
    }
}
