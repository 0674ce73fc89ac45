package com.zenratra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key/value settings, kept in one SharedPreferences file.
 */
public class PrefsStore {
	private final SharedPreferences sp;

	public PrefsStore(Context context) {
		// One private file, shared by every instance.
		sp = context.getSharedPreferences("zenratra_sdk", Context.MODE_PRIVATE);
	}

	/** Returns null when the key is not stored. */
	public String getString(String key) {
		return sp.getString(key, null);
	}

	public void putString(String key, String value) {
		// apply() writes to disk later, but the new value can be read back at once.
		sp.edit().putString(key, value).apply();
	}

	/** Returns -1 when the key is not stored. */
	public int getInt(String key) {
		// -1 is how isEu tells that nothing is known yet.
		return getInt(key, -1);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key) {
		// A missing key reads as false, so use contains() to tell a stored false from no value.
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public boolean contains(String key) {
		return sp.contains(key);
	}
}
