package com.ew.sdk.adboost.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Layout rules for one placement and orientation ("interstitial_p", "interstitial_l"): the
 * weighted templates, the close delay in ms and the close button side (0 random, 1 left,
 * 2 right).
 */
public class ConditionStyle {

	public static class StyleWeight {
		public String name;
		public int weight;
	}

	public int closedelay;
	public int closepos;
	private final List<StyleWeight> templates = new ArrayList<>();

	/**
	 * The templates in a weighted random order: each place is drawn from the rest by weight, so a
	 * heavier template tends to come first; weight 0 ones come last.
	 */
	public List<StyleWeight> getTemplateList() {
		List<StyleWeight> rest = new ArrayList<>(templates);
		List<StyleWeight> list = new ArrayList<>();
		Random random = new Random();
		while (!rest.isEmpty()) {
			int total = 0;
			for (StyleWeight weight : rest) {
				// Negative weights count as 0.
				total += Math.max(weight.weight, 0);
			}
			int index = 0;
			// When all remaining weights are 0, the rest are taken in list order.
			if (total > 0) {
				// Example: weights 3 and 1 give a total of 4; values 0 to 2 pick the first, 3
				// picks the second.
				int value = random.nextInt(total);
				// Walks the running weights; a weight-0 template is never picked here, because
				// value is never negative.
				while (value >= Math.max(rest.get(index).weight, 0)) {
					value -= Math.max(rest.get(index).weight, 0);
					index++;
				}
			}
			// Removed so each template appears exactly once.
			list.add(rest.remove(index));
		}
		return list;
	}

	static ConditionStyle fromJson(JSONObject json) {
		ConditionStyle style = new ConditionStyle();
		style.closedelay = json.optInt("closedelay");
		style.closepos = json.optInt("closepos");
		JSONArray array = json.optJSONArray("templates");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			StyleWeight weight = new StyleWeight();
			weight.name = item.optString("name");
			weight.weight = item.optInt("weight");
			style.templates.add(weight);
		}
		return style;
	}
}
