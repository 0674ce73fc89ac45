package com.teldarix.learn_to_draw.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.teldarix.learn_to_draw.svg.PathData;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import howtodraw.learntodraw.christmas.R;

/**
 * Loads the list and gallery images off the main thread: lessons drawn from their SVG resource,
 * saved works and ad images by path or url. Results are cached by source and size; a view shows
 * only the last image asked for it.
 */
public class ImageLoader {
    private static final String ASSET_URL = "file:///android_asset/";
    private static ImageLoader instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One daemon thread runs the decodes one at a time, in the order asked, and does not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The cache is sized in bytes, up to an eighth of the heap limit; for example, 256 MB max
     * memory gives a 32 MB cache. sizeOf counts each bitmap by its byte count.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    // the last key asked and the last key shown for each view; touched on the main thread only
    private final Map<ImageView, String> requests = new WeakHashMap<>();
    private final Map<ImageView, String> shown = new WeakHashMap<>();

    /**
     * Synchronized so that two first callers still share one instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Draws the lesson of SVG resource resId into view at width x height.
     */
    public void load(int resId, ImageView view, int width, int height) {
        submit(key(resId, width, height), view, lesson(view, resId, width, height));
    }

    /**
     * Draws the lesson small into view while its tag still is resId, until the image loaded next
     * for view (the lesson's saved work) is shown.
     */
    public void loadPreview(final int resId, final ImageView view, int width, int height) {
        // Same key as load(int, ...), so a preview and a lesson load at the same size share one
        // cache entry.
        final String key = key(resId, width, height);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setImageBitmap(cached);
            return;
        }
        final Source source = lesson(view, resId, width, height);
        // A preview is not written into requests, so it never drops the image that is pending for
        // the view.
        executor.execute(() -> {
            final Bitmap bitmap = decode(key, source);
            handler.post(() -> {
                String request = requests.get(view);
                // Shown only while the view still holds this lesson and the last image asked for
                // the view is not on screen yet. Once the saved work shows, a late preview is
                // dropped.
                if (bitmap != null && Integer.valueOf(resId).equals(view.getTag())
                        && (request == null || !request.equals(shown.get(view)))) {
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static String key(int resId, int width, int height) {
        return "res:" + resId + "@" + width + "x" + height;
    }

    private static Source lesson(ImageView view, final int resId, final int width, final int height) {
        // The application context, so a queued task holds no activity.
        final Context context = view.getContext().getApplicationContext();
        // Runs on the loader thread.
        return () -> {
            PathData lesson = new PathData();
            lesson.setWidth(width);
            lesson.setHeight(height);
            lesson.load(context, resId);
            lesson.buildPaths();
            lesson.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.dimen_3dp));
            return lesson.getBitmap(context.getResources().getColor(R.color.svg_color));
        };
    }

    /**
     * Loads a saved PNG path, an app asset (file:///android_asset/...) or an http(s) url into
     * view, scaled down to about width x height (0 for full size).
     */
    public void load(final String path, ImageView view, final int width, final int height) {
        if (path == null) {
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        submit(path + "@" + width + "x" + height, view, () -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With both sizes above 0, only the bounds are read first, then the largest power of
            // two that keeps both sides at or above the size is picked. For example, 1000x800
            // asked at 200x200 gives inSampleSize 4 (250x200); 8 would give 125x100.
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                // The stream is opened again for the real decode because the bounds pass used it
                // up; a url is fetched twice.
                try (InputStream in = open(context, path)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= width
                        && options.outHeight / (options.inSampleSize * 2) >= height) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
            }
            try (InputStream in = open(context, path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        });
    }

    /**
     * An http(s) url is read from the network, an asset url loses its prefix to become the asset
     * path, and anything else is taken as a file path.
     */
    private static InputStream open(Context context, String path) throws IOException {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return new URL(path).openStream();
        }
        if (path.startsWith(ASSET_URL)) {
            return context.getAssets().open(path.substring(ASSET_URL.length()));
        }
        return new FileInputStream(path);
    }

    /**
     * Forgets the cached images of the file at path, after it was written again.
     */
    public void refreshMedia(String path) {
        // Iterates a snapshot so entries can be removed while going through it. Keys are
        // "path@WxH", so every size cached for the file goes.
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
        // Recorded before the cache check, so a load still pending for this view is not shown when
        // it ends.
        requests.put(view, key);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            show(view, cached);
            return;
        }
        executor.execute(() -> {
            final Bitmap bitmap = decode(key, source);
            // On a failed decode the view keeps what it shows.
            if (bitmap != null) {
                handler.post(() -> {
                    // Only the key asked last for the view is shown; older results still land in
                    // the cache.
                    if (key.equals(requests.get(view))) {
                        show(view, bitmap);
                    }
                });
            }
        });
    }

    private Bitmap decode(String key, Source source) {
        Bitmap bitmap;
        try {
            // Any failure, including a runtime exception from the decode, gives null and caches
            // nothing, so the next request tries again.
            bitmap = source.decode();
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    private void show(ImageView view, Bitmap bitmap) {
        // Recorded so loadPreview can tell that the requested image already shows.
        shown.put(view, requests.get(view));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(bitmap);
    }
}
