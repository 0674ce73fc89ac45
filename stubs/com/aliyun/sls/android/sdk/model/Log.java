package com.aliyun.sls.android.sdk.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun Log Service Android SDK's log record (not served by any registry here):
 * keeps the key/value pairs it is given.
 */
public class Log {
	private final Map<String, Object> content = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

	public void PutContent(String key, String value) {
		content.put(key, value);
	}

	public Map<String, Object> GetContent() {
		return content;
	}
}
