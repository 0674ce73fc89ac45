/*
 * Decodes images on the shared single-thread TaskExecutor and posts each result to the main
 * thread, where the view is set. Loads therefore wait behind any other SDK background work and
 * finish in request order. A failed decode posts nothing.
 */
package com.zenratra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenratra.analytics.statistics.TaskExecutor;
import com.zenratra.core.plugin.PluginContext;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image from an http(s) URL, a local file (path or file:// URL) or an app asset
 * (file:///android_asset/...) into an ImageView, off the main thread. On any failure the view is
 * left as it is.
 */
public class ImageLoader {
	private static final String ASSET_URL = "file:///android_asset/";
	private static ImageLoader instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void loadImage(final String url, final ImageView imageView) {
		// An empty URL or a null view returns without queuing any work.
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Network and disk reads happen on the executor thread; only setImageBitmap, which
				// needs the main thread, is posted back.
				final Bitmap bitmap = decode(url);
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap decode(String url) {
		try {
			InputStream in;
			if (url.startsWith("http://") || url.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// Connect and read each time out after ten seconds, which lands in the catch block
				// and returns null.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				in = conn.getInputStream();
			} else if (url.startsWith(ASSET_URL)) {
				in = PluginContext.context.getAssets().open(url.substring(ASSET_URL.length()));
			} else {
				in = new FileInputStream(url.startsWith("file://") ? url.substring("file://".length()) : url);
			}
			try {
				// BitmapFactory returns null for data it cannot decode, and the caller treats that
				// as a failure.
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed whether decoding returns or throws.
				in.close();
			}
		} catch (Exception e) {
			DebugLog.log("ImageLoader load " + url + " error", e);
			return null;
		}
	}
}
