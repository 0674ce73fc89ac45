/*
 * Wraps one shared CacheStore that init sets from the application context; put hands each write to
 * TaskExecutor, so a get right after a put may not see it, and get returns null before init.
 */
package com.zenratra.analytics.utils;

import android.content.Context;

import com.zenratra.analytics.statistics.TaskExecutor;
import com.zenratra.utils.CacheStore;

import java.io.Serializable;

public class AppStorage {
	private static CacheStore store;

	public static synchronized void init(Context ctx) {
		if (store == null) {
			store = CacheStore.getInstance(ctx.getApplicationContext());
		}
	}
	
	public static void put(final String key, final Serializable value) {
		 TaskExecutor.getInstance().execute(new Runnable(){
				@Override
				public void run() {
					store.put(key, value);
				}});
	}

	public static Object get(String key) {
		return store == null ? null : store.get(key);
	}
}
