package com.zenratra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static com.zenratra.core.plugin.PluginManagerTest.flush;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void loadsALocalFileAndLeavesTheViewAsItIsWhenLoadingFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "icon.png");
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ImageView view = new ImageView(app);
        Drawable placeholder = new ColorDrawable(Color.GRAY);
        view.setImageDrawable(placeholder);
        ImageLoader.getInstance().loadImage(new File(app.getCacheDir(), "missing.png").getPath(), view);
        flush();
        // assertSame checks that the failed load kept the very placeholder object, not just a
        // similar grey drawable.
        assertSame(placeholder, view.getDrawable());

        ImageLoader.getInstance().loadImage("file://" + file.getPath(), view);
        flush();
        // The cast fails unless the loader set a BitmapDrawable, and pixel (1, 1) lies inside the
        // 4x4 image drawn in red.
        assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1));
    }
}
