package com.aliyun.sls.android.sdk;

import com.aliyun.sls.android.sdk.model.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Aliyun Log Service Android SDK's client (not served by any registry here):
 * keeps the latest records it is handed in {@link #posted} so a test can read them, sends nothing.
 */
public class LOGClient {
	public static final List<Log> posted = Collections.synchronizedList(new ArrayList<Log>());

	public void asyncPostLog(Log log) {
		synchronized (posted) {
			if (posted.size() >= 50) {
				posted.remove(0);
			}
			posted.add(log);
		}
	}
}
