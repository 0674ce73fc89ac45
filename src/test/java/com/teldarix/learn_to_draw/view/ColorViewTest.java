/*
 * Checks that a ColorView, sized by its own measurement and drawn onto a native-graphics bitmap,
 * shows the colour passed to setColor at its centre.
 */
package com.teldarix.learn_to_draw.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorViewTest {

    @Test
    public void swatchIsDrawnFromItsLayersAndTintedBySetColor() {
        Context context = RuntimeEnvironment.getApplication();
        ColorView view = new ColorView(context);
        // UNSPECIFIED is the value 0, so passing it raw equals a spec of size 0 with no limit, and
        // the view takes its preferred size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = view.getMeasuredWidth(), h = view.getMeasuredHeight();
        view.layout(0, 0, w, h);

        view.setColor(Color.RED);
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        assertEquals(Color.RED, shot.getPixel(w / 2, h / 2));
    }
}
