package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Aliyun Log Service Android SDK's log record (not served by any registry here):
 * keeps the key/value pairs it is given and sends nothing. The latest records made are kept in
 * {@link #records} so a test can read them.
 */
public class Log {
	public static final List<Log> records = Collections.synchronizedList(new ArrayList<Log>());

	private final Map<String, Object> content = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

	public Log() {
		synchronized (records) {
			if (records.size() >= 50) {
				records.remove(0);
			}
			records.add(this);
		}
	}

	public void PutContent(String key, String value) {
		content.put(key, value);
	}

	public Map<String, Object> GetContent() {
		return content;
	}
}
