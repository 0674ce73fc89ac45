/*
 * Exercises the drawing screen on a fixed 360 x 640 dp screen, with native graphics so drawn
 * pixels can be read back. It covers tracing a lesson step by step, colouring with each pen, the
 * bucket and the eraser, undo and redo, saving with its files and follow-up dialog, the rating
 * prompt by save count, and reopening a saved work. Each test opens the activity through open(),
 * which passes mode, raw lesson resource, lesson name and an optional saved-work name as extras.
 * Pixel checks either read the view's colour and track bitmaps directly or render the whole view
 * with shown(), with at() mapping lesson coordinates to view pixels.
 */
package com.teldarix.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;

import com.ew.sdk.SDKAgent;
import com.teldarix.learn_to_draw.AppState;
import com.teldarix.learn_to_draw.dialog.ConfirmDialog;
import com.teldarix.learn_to_draw.dialog.SaveDialog;
import com.teldarix.learn_to_draw.util.PrefsHelper;
import com.teldarix.learn_to_draw.view.PaintingView;
import com.teldarix.learn_to_draw.view.PenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import howtodraw.learntodraw.christmas.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PaintingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive the lifecycle to destroy after leaving.
     */
    private ActivityController<PaintingActivity> controller;
    private PaintingActivity activity;
    private PaintingView view;

    /**
     * The lesson name is always "lesson", so saved works are looked up under that key. painting
     * null opens a fresh lesson.
     */
    private void open(boolean colorMode, int resId, String painting) {
        Intent intent = new Intent(app, PaintingActivity.class).putExtra("colorMode", colorMode)
                .putExtra("resId", resId).putExtra("resName", "lesson").putExtra("painting", painting);
        controller = Robolectric.buildActivity(PaintingActivity.class, intent).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.painting_view);
        // layout, and the first pen is picked after a second
        idle(2);
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static void idleMillis(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Down, one move at the midpoint, and up, all with the same timestamp, in view pixels. Equal
     * start and end make a tap, which the bucket test uses.
     */
    private void stroke(float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** A point of the lesson's 400 x 400 drawing, fitted and centred in the view. */
    private float[] at(float x, float y) {
        // Example: a 360 x 500 view gives scale 0.9, x offset 0 and y offset (500 - 360) / 2 = 70,
        // so lesson point (200, 200) lands at (180, 250).
        float scale = Math.min(view.getWidth(), view.getHeight()) / 400f;
        return new float[] {(view.getWidth() - 400 * scale) / 2 + x * scale,
                (view.getHeight() - 400 * scale) / 2 + y * scale};
    }

    private int pixel(Bitmap bitmap, float x, float y) {
        float[] p = at(x, y);
        // Coordinates are truncated to whole pixels.
        return bitmap.getPixel((int) p[0], (int) p[1]);
    }

    private Bitmap shown() {
        // Renders everything the view draws, guides included, unlike the single layer returned by
        // getColorBitmap or getTrackBitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int icon(int id) {
        // Icon state is compared by the resource the drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void learnTracesEachStepThenGoesColouring() {
        open(false, R.raw.lesson_tree, null);
        TextView next = activity.findViewById(R.id.nextstep);
        assertEquals("Start", next.getText().toString());
        int line = app.getColor(R.color.svg_color);
        int guide = app.getColor(R.color.svg_line_color);
        // before start the whole lesson shows
        assertEquals(line, pixel(shown(), 206, 57.5f));

        // Start reveals skip_to_end; three seconds let the first step finish tracing.
        click(R.id.nextstep);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skip_to_end).getVisibility());
        idle(3);
        assertEquals("Next step", next.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(guide, pixel(shown(), 180, 355)); // the trunk
        // 0 is a transparent pixel: the branches are not shown yet.
        assertEquals(0, pixel(shown(), 140, 265));
        click(R.id.nextstep);
        idle(3);
        assertEquals(guide, pixel(shown(), 140, 265)); // the lower branches

        // A stroke made while learning enables undo.
        stroke(10, 20, 90, 20);
        assertEquals(R.drawable.ic_undo_selector, icon(R.id.undo));
        // from here animations take their time, as on a device
        ShadowChoreographer.setPaused(true);
        // Skipping renders the finished drawing into the colour layer and relabels the button.
        click(R.id.skip_to_end);
        assertEquals("Go coloring", next.getText().toString());
        // the finished drawing starts a new history
        assertEquals(R.drawable.ic_undo_disable, icon(R.id.undo));
        assertEquals(line, pixel(view.getColorBitmap(), 206, 57.5f)); // the star
        // no step is traced again over the finished drawing, until the button flies to its icon
        Bitmap done = shown();
        // Ends as soon as scaleX leaves 1, the first sign of the fly-to-icon animation, or after
        // 200 steps of 50 ms. Every frame until then must match the finished drawing.
        for (int i = 0; i < 200 && next.getScaleX() == 1f; i++) {
            idleMillis(50);
            assertTrue(done.sameAs(shown()));
        }
        // tapped as it flies; the tocolor icon then tapped keeps the colouring tools
        assertEquals(View.VISIBLE, next.getVisibility());
        click(R.id.nextstep);
        idle(1);
        click(R.id.tocolor);
        idle(1);
        // After moving to colouring, the lesson lines sit in the track layer and the colour layer
        // is empty at the star.
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.tools)).getDisplayedChild());
        assertEquals(line, pixel(view.getTrackBitmap(), 206, 57.5f));
        assertEquals(0, pixel(view.getColorBitmap(), 206, 57.5f));
    }

    @Test
    public void eachPenPaintsInTheChosenColourTheBucketFillsAndTheEraserClears() {
        open(true, R.raw.lesson_snowman, null);
        LinearLayout pens = activity.findViewById(R.id.pen_linear);
        ViewGroup selector = activity.findViewById(R.id.color_selector);
        // Selector child 1 is expected to paint this colour.
        int red = 0xFFE53935;
        selector.getChildAt(1).performClick();
        for (int i = 0; i < 4; i++) {
            // crayon, pencil, marker, highlighter
            pens.getChildAt(i).performClick();
            // Each pen draws on its own row 30 px apart: rows 20, 50, 80 and 110.
            stroke(10, 20 + 30 * i, 90, 20 + 30 * i);
            int painted = view.getColorBitmap().getPixel(50, 20 + 30 * i);
            // Red and blue are compared with a tolerance of 2, so small rendering differences
            // between pens pass; green and alpha are not compared.
            assertEquals(Color.red(red), Color.red(painted), 2);
            assertEquals(Color.blue(red), Color.blue(painted), 2);
        }
        int blue = 0xFF03A9F4;
        // Choosing a new colour recolours both the pen at index 2 and draw_pen_1.
        selector.getChildAt(6).performClick();
        assertEquals(blue, ((PenView) pens.getChildAt(2)).getColor());
        assertEquals(blue, ((PenView) activity.findViewById(R.id.draw_pen_1)).getColor());

        // the bucket fills the middle circle; its line keeps the head empty
        pens.getChildAt(4).performClick();
        float[] middle = at(200, 165);
        // A stroke with equal ends is a single tap at lesson point (200, 165).
        stroke(middle[0], middle[1], middle[0], middle[1]);
        assertEquals(blue, pixel(view.getColorBitmap(), 220, 190));
        assertEquals(0, pixel(view.getColorBitmap(), 200, 75));

        // Pen 5 is the eraser: once active, its stroke over row 20 leaves that pixel fully
        // transparent.
        pens.getChildAt(5).performClick();
        assertTrue(((PenView) pens.getChildAt(5)).isActive());
        stroke(0, 20, 100, 20);
        assertEquals(0, Color.alpha(view.getColorBitmap().getPixel(50, 20)));
    }

    /** With ads on, the banner has its own space under the tools: a tap on a colour reaches it. */
    @Test
    public void aTapOnAColourAboveTheBannerPicksIt() throws InterruptedException {
        // The banner is loaded before the screen opens, so the layout already has to make room for
        // it. The wait is up to 500 tries of 10 ms.
        SDKAgent.setAge(20);
        SDKAgent.onLoadAds(Robolectric.buildActivity(Activity.class).setup().get());
        for (int i = 0; i < 500 && !SDKAgent.hasBanner("main"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        open(true, R.raw.lesson_snowman, null);
        View swatch = ((ViewGroup) activity.findViewById(R.id.color_selector)).getChildAt(3);
        int[] at = new int[2];
        swatch.getLocationInWindow(at);
        float x = at[0] + swatch.getWidth() / 2f;
        float y = at[1] + swatch.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // The touch is dispatched through the decor view, so it reaches the swatch only if nothing
        // laid over it takes the event.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
        // Selector child 3 must become the colour of the first colouring pen.
        assertEquals(0xFFFFEB3B, ((PenView) activity.findViewById(R.id.color_pen_1)).getColor());
        SDKAgent.hideBanner(activity);
    }

    @Test
    public void undoTakesTheStrokeBackAndRedoPutsItAgain() {
        open(true, R.raw.lesson_snowman, null);
        // A fresh canvas has nothing to undo.
        assertEquals(R.drawable.ic_undo_disable, icon(R.id.undo));
        stroke(10, 20, 90, 20);
        assertEquals(R.drawable.ic_undo_selector, icon(R.id.undo));
        assertEquals(R.drawable.ic_redo_disable, icon(R.id.redo));

        click(R.id.undo);
        // Undo clears the stroke back to transparent; redo puts back the default black stroke.
        assertEquals(0, view.getColorBitmap().getPixel(50, 20));
        assertEquals(R.drawable.ic_undo_disable, icon(R.id.undo));
        assertEquals(R.drawable.ic_redo_selector, icon(R.id.redo));

        click(R.id.redo);
        assertEquals(Color.BLACK, view.getColorBitmap().getPixel(50, 20));
        assertEquals(R.drawable.ic_undo_selector, icon(R.id.undo));
        assertEquals(R.drawable.ic_redo_disable, icon(R.id.redo));
    }

    /** Runs one save to its end and returns the dialog shown then. */
    private Dialog finishSave() throws InterruptedException {
        // The dialog on screen when this is called must be the save's progress dialog. The loop
        // polls up to 3000 times at 10 ms, about 30 s, idling the looper until another dialog
        // replaces it.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 3000 && ShadowDialog.getLatestDialog() == progress; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksToSaveThenTheWorkAndItsLayersAreKept() throws Exception {
        // An empty map means the save under test is the only work afterwards.
        ReflectionHelpers.setStaticField(MainActivity.class, "svgMap", new HashMap<String, ArrayList<String>>());
        open(true, R.raw.lesson_snowman, null);
        stroke(10, 20, 90, 20);
        // Back after a stroke asks whether to save.
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        SaveDialog dialog = (SaveDialog) finishSave();

        ArrayList<String> works = MainActivity.getSvgMap().get("lesson");
        assertEquals(1, works.size());
        // The saved PNG's name, without extension, also names the folder that holds the colour and
        // track layers.
        String name = new File(works.get(0)).getName().replace(".png", "");
        assertTrue(new File(app.getFilesDir(), "images/" + name + ".png").exists());
        assertTrue(new File(app.getFilesDir(), name + "/color").exists());
        assertTrue(new File(app.getFilesDir(), name + "/track").exists());
        // The map of lessons to works is written to disk as well.
        assertTrue(new File(app.getFilesDir(), "svg_map").exists());
        assertNotNull(((ImageView) dialog.findViewById(R.id.save_preview)).getDrawable());

        // Positive returns to the lesson list in colour mode; negative opens the works screen.
        dialog.findViewById(R.id.dialog_positive).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintingListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("colorMode", false));
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertEquals(WorksActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // before the start, back leaves at once and the start button stops bouncing
        ShadowChoreographer.setPaused(true);
        // Learn mode, before Start is pressed.
        open(false, R.raw.lesson_tree, null);
        View start = activity.findViewById(R.id.nextstep);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The loop runs 4.5 s after destroy. From 1.5 s on, the start button must sit at zero
        // translation.
        controller.pause().stop().destroy();
        for (int i = 0; i < 45; i++) {
            idleMillis(100);
            if (i >= 15) { // after the bounce under way
                assertEquals(0f, start.getTranslationY(), 0f);
            }
        }
    }

    /** The rating prompt comes after the 3rd, 6th, 12th ... 96th save only. */
    @Test
    public void promptAfterTheThirdSixthTwelfthSave() throws Exception {
        open(true, R.raw.lesson_snowman, null);
        // Counter values before each save: 2 makes the 3rd save, 4 the 5th, 95 the 96th and 191
        // the 192nd. Only the 3rd and 96th are prompted.
        int[] before = {2, 4, 95, 191};
        boolean[] prompt = {true, false, true, false};
        for (int i = 0; i < before.length; i++) {
            PrefsHelper.putInt(app, "counter", before[i]);
            click(R.id.camera);
            // The flag is already decided when the camera is tapped, before the save finishes.
            assertEquals(prompt[i], AppState.showInterstitialAfterSave);
            Dialog shown = finishSave();
            // A ConfirmDialog follows the save exactly when a prompt is due.
            assertEquals(prompt[i], shown instanceof ConfirmDialog);
            shown.dismiss();
        }
    }

    @Test
    public void aSavedWorkReopensWithItsLayers() throws Exception {
        // Builds a saved work by hand: a folder named after the work holding "color" and "track"
        // PNGs, a 100 x 100 all-red layer and a track with one black pixel.
        File dir = new File(app.getFilesDir(), "1234");
        dir.mkdirs();
        Bitmap color = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        color.eraseColor(Color.RED);
        Bitmap track = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        track.setPixel(5, 5, Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "color"))) {
            color.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "track"))) {
            track.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // resId 0 with painting "1234" loads that folder's layers instead of a lesson.
        open(true, 0, "1234");
        assertEquals(Color.RED, view.getColorBitmap().getPixel(50, 50));
        assertEquals(Color.BLACK, view.getTrackBitmap().getPixel(5, 5));
    }
}
