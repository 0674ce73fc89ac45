package com.ew.sdk.adboost.model;

import com.zenratra.core.plugin.CorePluginConfig;

/**
 * A self-promotion entry handed to the host for its own native layout: texts, icon and image
 * urls and the page it was asked for.
 */
public class NativeAdData {
	public String pkgname;
	public String title;
	public String desc;
	public String iconUrl;
	public String imageUrl;
	public String page;

	public NativeAdData(SelfAdData data, String page) {
		pkgname = data.pkgname;
		title = data.title;
		desc = data.ldesc;
		iconUrl = data.iconurl;
		// The image is picked at random each time, so two objects for the same entry may differ.
		SelfImageInfo image = data.getRandomImage();
		if (image != null) {
			// imageUrl stays null when the entry has no images.
			imageUrl = CorePluginConfig.getResourceUrl(CorePluginConfig.resourceHost, image.imgurl);
		}
		this.page = page;
	}
}
