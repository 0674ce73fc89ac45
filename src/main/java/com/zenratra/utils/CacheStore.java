/*
 * Persists Serializable values with Java serialization, one file per key under
 * files/zenratra_cache. One instance serves every caller, bound to the context of the first
 * getInstance call. put and get are synchronized on it, so reads and writes in this process do not
 * interleave.
 */
package com.zenratra.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable values kept on disk, one file per key, in the app's files dir.
 */
public class CacheStore {
	private static CacheStore instance;
	private final File dir;

	private CacheStore(Context context) {
		dir = new File(context.getFilesDir(), "zenratra_cache");
	}

	public static synchronized CacheStore getInstance(Context context) {
		if (instance == null) {
			instance = new CacheStore(context);
		}
		return instance;
	}

	private File file(String key) {
		// The hex hash of the key is put before the sanitized key, so "a/b" and "a:b", which both
		// sanitize to "a_b", still get different files unless their hashes collide.
		return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
	}

	public synchronized void put(String key, Serializable value) {
		File file = file(key);
		if (value == null) {
			// A null value deletes the entry, so a later get returns null.
			file.delete();
			return;
		}
		// Creates the directory on the first write; writes that fail are logged, not thrown.
		dir.mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(value);
		} catch (Exception e) {
			DebugLog.log("CacheStore put " + key + " error", e);
		}
	}

	/** The stored value, or null if there is none or it cannot be read. */
	public synchronized Object get(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			DebugLog.log("CacheStore get " + key + " error", e);
			return null;
		}
	}
}
