package com.teldarix.learn_to_draw.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the list and gallery images off the main thread: saved works and ad images by path or
 * url. Results are cached by source and size; a view shows only the last image asked for it.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // the last key asked for each view; touched on the main thread only
    private final Map<ImageView, String> requests = new WeakHashMap<>();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Loads a saved PNG path or an http(s) url into view, scaled down to about width x height (0
     * for full size).
     */
    public void load(final String path, ImageView view, final int width, final int height) {
        if (path == null) {
            return;
        }
        submit(path + "@" + width + "x" + height, view, () -> {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                try (InputStream in = new URL(path).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                try (InputStream in = new FileInputStream(path)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                while (options.outWidth / (options.inSampleSize * 2) >= width
                        && options.outHeight / (options.inSampleSize * 2) >= height) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
            }
            try (InputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        });
    }

    /**
     * Forgets the cached images of the file at path, after it was written again.
     */
    public void refreshMedia(String path) {
        for (String key : cache.snapshot().keySet()) {
            if (key.startsWith(path + "@")) {
                cache.remove(key);
            }
        }
    }

    private interface Source {
        Bitmap decode() throws IOException;
    }

    private void submit(final String key, final ImageView view, final Source source) {
        requests.put(view, key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            show(view, cached);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = source.decode();
            } catch (IOException | RuntimeException e) {
                bitmap = null;
            }
            if (bitmap == null) {
                return;
            }
            cache.put(key, bitmap);
            final Bitmap result = bitmap;
            handler.post(() -> {
                if (key.equals(requests.get(view))) {
                    show(view, result);
                }
            });
        });
    }

    private void show(ImageView view, Bitmap bitmap) {
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(bitmap);
    }
}
