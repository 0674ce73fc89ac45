package com.ew.sdk.adboost.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "self" section of the SDK config: launcher style, layout styles, the entries, the push
 * entry, the offer tasks and the check settings.
 */
public class AdConfig {
	private static final AdConfig instance = new AdConfig();

	public int launcher_style;
	public List<SelfAdData> ads = new ArrayList<>();
	public List<SelfAdData> tasks = new ArrayList<>();
	public SelfAdData push;
	/** Check (review) switch, the version under check and the named check controls. */
	public int checkCtrl;
	public int checkVersion;
	public Map<String, Integer> checkCtrls = new HashMap<>();
	private Map<String, ConditionStyle> styles = new HashMap<>();

	public static AdConfig getInstance() {
		return instance;
	}

	public ConditionStyle getConditionStyleByName(String name) {
		return styles.get(name);
	}

	/**
	 * Replaces everything with the given "self" section (null clears it); each placement's turn
	 * starts again at its first entry.
	 */
	public synchronized void update(JSONObject self) {
		// Null is treated as empty, so every field goes back to its default.
		if (self == null) self = new JSONObject();
		// Turns restart because old positions may point at different entries now.
		DataAdapter.nextIndex.clear();
		launcher_style = self.optInt("launcher_style");
		// Fields get new lists rather than being cleared, so a caller still looping over the old
		// list is not disturbed.
		ads = parseList(self.optJSONArray("ads"));
		tasks = parseList(self.optJSONArray("tasks"));
		JSONObject item = self.optJSONObject("push");
		push = item != null ? SelfAdData.fromJson(item) : null;
		styles = new HashMap<>();
		JSONObject json = self.optJSONObject("styles");
		if (json != null) {
			JSONArray names = json.names();
			// names() is null for an empty object, hence the check.
			for (int i = 0; names != null && i < names.length(); i++) {
				String name = names.optString(i);
				styles.put(name, ConditionStyle.fromJson(json.optJSONObject(name)));
			}
		}
		checkCtrls = new HashMap<>();
		json = self.optJSONObject("check");
		if (json == null) json = new JSONObject();
		// optInt gives 0 for a missing key, which reads as off.
		checkCtrl = json.optInt("ctrl");
		checkVersion = json.optInt("version");
		JSONObject ctrls = json.optJSONObject("ctrls");
		if (ctrls != null) {
			JSONArray names = ctrls.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				checkCtrls.put(names.optString(i), ctrls.optInt(names.optString(i)));
			}
		}
	}

	private static List<SelfAdData> parseList(JSONArray array) {
		List<SelfAdData> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(SelfAdData.fromJson(array.optJSONObject(i)));
		}
		return list;
	}
}
