package com.teldarix.learn_to_draw.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import howtodraw.learntodraw.christmas.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathDataTest {

    /**
     * The id is read before recycle(); -1 comes back if index is out of the array.
     */
    private PathData lesson(int index, int width, int height) {
        TypedArray res = RuntimeEnvironment.getApplication().getResources()
                .obtainTypedArray(R.array.svg_res);
        PathData data = new PathData();
        data.setWidth(width);
        data.setHeight(height);
        data.load(RuntimeEnvironment.getApplication(), res.getResourceId(index, -1));
        res.recycle();
        // Paths are fitted to the size set above, so setWidth and setHeight must come before
        // buildPaths.
        data.buildPaths();
        return data;
    }

    /** Each g of the lesson is one step; each contour of its shapes one segment. */
    @Test
    public void stepsAreTheGroupsOfTheLesson() {
        PathData snowman = lesson(0, 400, 400);
        // Five g elements make five steps.
        assertEquals(5, snowman.getPathGroupCount());
        // eyes and nose: three contours in the fourth step
        assertEquals(3, snowman.getPathGroup(3).size());
        PathData.PathGroup body = snowman.getPathGroup(0);
        // Circumference 2π·80 ≈ 502.65; the tolerance of 2 covers curve approximation.
        assertEquals(2 * Math.PI * 80, body.getLength(), 2);
        // A single-contour group: the length of contour 0 equals the group's total.
        assertEquals(body.getLength(0), body.getLength(), 0.01);
        assertEquals(RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.svg_name).length, 4);
    }

    /** The drawing fits the given size, centred, and its bitmap shows its lines. */
    @Test
    public void buildPathsFitsTheDrawingIntoTheSize() {
        PathData snowman = lesson(0, 200, 400);
        RectF bounds = new RectF();
        snowman.getPathGroup(0).get(0).path.computeBounds(bounds, true);
        // circle cx 200 cy 295 r 80 at half scale, moved down by 100 to centre 200x200 in 200x400
        assertEquals(60, bounds.left, 0.5);
        assertEquals(207.5, bounds.top, 0.5);
        assertEquals(80, bounds.width(), 0.5);
        Bitmap bitmap = snowman.getBitmap(Color.BLUE);
        assertEquals(200, bitmap.getWidth());
        // (60, 247) is the circle's left edge at its middle row, 207.5 + 40. The OR ignores
        // anti-aliased alpha.
        assertEquals(Color.BLUE, bitmap.getPixel(60, 247) | 0xff000000);
        // (100, 247) is the circle's centre; the inside is left transparent because only lines are
        // drawn.
        assertTrue(Color.alpha(bitmap.getPixel(100, 247)) == 0);
    }
}
