package com.teldarix.learn_to_draw.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.teldarix.learn_to_draw.brush.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import howtodraw.learntodraw.christmas.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PaintingViewTest {
    /** The snowman to colour in with a red marker. */
    private PaintingView colouring() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_painting);
        PaintingView view = activity.findViewById(R.id.painting_view);
        view.setPaintingListener(new PaintingView.PaintingListener() {
            public void resetToolbar() {
            }

            public void hideSkipButton() {
            }

            public void showNextStep() {
            }

            public void showColorButton() {
            }
        });
        view.setColorMode(true);
        view.setSvgResId(R.raw.lesson_snowman);
        view.setBrushName(Marker.class.getName());
        view.setColor(Color.RED);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    static void touch(PaintingView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Undo answers 2 when it empties the history and redo was empty; redo mirrors it. */
    @Test
    public void undoAndRedoAnswerTheIconStates() {
        PaintingView view = colouring();
        assertEquals(0, view.getRedoState());
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_UP, 60, 20);
        assertEquals(Color.RED, view.getColorBitmap().getPixel(40, 20));
        assertEquals(2, view.getRedoState());
        assertEquals(0, view.getColorBitmap().getPixel(40, 20));
        assertEquals(2, view.getUndoState());
        assertEquals(Color.RED, view.getColorBitmap().getPixel(40, 20));

        touch(view, MotionEvent.ACTION_DOWN, 20, 40);
        touch(view, MotionEvent.ACTION_UP, 60, 40);
        assertEquals(3, view.getRedoState());
        assertEquals(0, view.getColorBitmap().getPixel(40, 40));
        assertEquals(1, view.getRedoState());
        assertEquals(0, view.getRedoState());
        assertEquals(3, view.getUndoState());
        assertEquals(1, view.getUndoState());
        assertEquals(Color.RED, view.getColorBitmap().getPixel(40, 40));
        assertEquals(0, view.getUndoState());

        // a new stroke after an undo drops what could be redone
        view.getRedoState();
        touch(view, MotionEvent.ACTION_DOWN, 20, 60);
        touch(view, MotionEvent.ACTION_UP, 60, 60);
        assertEquals(0, view.getUndoState());
    }
}
