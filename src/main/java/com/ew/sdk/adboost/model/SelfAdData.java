package com.ew.sdk.adboost.model;

import com.zenratra.core.plugin.CorePluginConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * One self-promotion entry of the "self" config section: the promoted app, its texts, icon,
 * images and videos, and the placements it serves. Offer tasks are entries too, with a task type,
 * a feature key and coins.
 */
public class SelfAdData implements Serializable {
	/**
	 * Serializable lets the entry travel in the self-promotion screen's Intent extra.
	 */
	public String pkgname;
	public String title;
	public String ldesc;
	/** Icon path under the resource host; iconurl is the full url. */
	public String icon;
	public String iconurl;
	/** Where a click goes; empty means the store page of pkgname. */
	public String link;
	/** The resource last shown (icon, image or video url), reported with events. */
	public String res;
	/** The page the entry was last shown on. */
	public String page;
	public String feature;
	public int tasktype;
	public int coins;
	/** Placements this entry serves; empty means all. */
	public ArrayList<String> types = new ArrayList<>();
	public ArrayList<SelfImageInfo> imgs = new ArrayList<>();
	public ArrayList<SelfVideoInfo> videos = new ArrayList<>();

	/**
	 * One shared generator for all the random pickers.
	 */
	private static final Random random = new Random();

	public boolean hasVideo() {
		return !videos.isEmpty();
	}

	public SelfVideoInfo getRandomVideo() {
		// Null when there are no videos.
		return videos.isEmpty() ? null : videos.get(random.nextInt(videos.size()));
	}

	public SelfImageInfo getRandomImage() {
		return imgs.isEmpty() ? null : imgs.get(random.nextInt(imgs.size()));
	}

	public SelfImageInfo getRandomImageByType(String type) {
		ArrayList<SelfImageInfo> list = new ArrayList<>();
		for (SelfImageInfo info : imgs) {
			// An image with no imgtype never matches.
			if (type.equals(info.imgtype)) {
				list.add(info);
			}
		}
		return list.isEmpty() ? null : list.get(random.nextInt(list.size()));
	}

	public boolean isType(String type) {
		// An entry with no types serves every placement, native and icon included.
		return types.isEmpty() || types.contains(type);
	}

	static SelfAdData fromJson(JSONObject json) {
		SelfAdData data = new SelfAdData();
		data.pkgname = json.optString("pkgname");
		data.title = json.optString("title");
		data.ldesc = json.optString("ldesc");
		data.icon = json.optString("icon");
		// iconurl stays null when there is no icon path.
		if (data.icon.length() > 0) {
			data.iconurl = CorePluginConfig.getResourceUrl(CorePluginConfig.resourceHost, data.icon);
		}
		data.link = json.optString("link");
		// A missing tasktype or coins value reads as 0.
		data.tasktype = json.optInt("tasktype");
		data.coins = json.optInt("coins");
		// feature defaults to the package name, so the task prefs keys are per package unless
		// feature is set.
		data.feature = json.optString("feature", data.pkgname);
		JSONArray array = json.optJSONArray("types");
		for (int i = 0; array != null && i < array.length(); i++) {
			data.types.add(array.optString(i));
		}
		array = json.optJSONArray("imgs");
		for (int i = 0; array != null && i < array.length(); i++) {
			data.imgs.add(SelfImageInfo.fromJson(array.optJSONObject(i)));
		}
		array = json.optJSONArray("videos");
		for (int i = 0; array != null && i < array.length(); i++) {
			data.videos.add(SelfVideoInfo.fromJson(array.optJSONObject(i)));
		}
		return data;
	}
}
