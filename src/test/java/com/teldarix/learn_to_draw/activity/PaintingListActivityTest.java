/*
 * Checks the lesson list screen. It covers the mix of lesson and ad tiles, the column switch and
 * its persistence, what each tile tap starts, and the continue-or-start-over dialog for a lesson
 * that has a saved work. setUp resets ad flags, empties the saved works and builds a plain
 * activity as home. It then waits for the plugin update, initialises the SDK module and places a
 * fresh ContentManager in MainActivity's static field, which the list reads for its ad tiles. It
 * also reads lesson ids and names from the app's own arrays, so expected order and counts come
 * from resources. Taps go through the window at a tile's centre after scrolling it into view.
 */
package com.teldarix.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarix.learn_to_draw.AppState;
import com.teldarix.learn_to_draw.ads.ContentManager;
import com.teldarix.learn_to_draw.util.PrefsHelper;
import com.ew.sdk.SDKAgent;
import com.zenratra.core.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import howtodraw.learntodraw.christmas.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintingListActivityTest {
    private Activity home;
    private int[] resIds;
    private String[] resNames;

    @Before
    public void setUp() throws Exception {
        AppState.noAds = AppState.adsDisabled = AppState.listAdsDisabled = false;
        // noBanner keeps the banner out, and the last interstitial time is set to now, as if one
        // had just shown.
        AppState.noBanner = true;
        AppState.lastInterstitialTime = System.currentTimeMillis();
        MainActivityAccess.setSvgMap(new HashMap<>());
        // the list's ad tiles come from the SDK's bundled config, through the home screen's
        // ContentManager
        home = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] updated = {false};
        // The callback flips the flag; the wait is up to 500 tries of 10 ms while the looper
        // idles.
        PluginManager.update(home, () -> updated[0] = true);
        for (int i = 0; i < 500 && !updated[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SDKAgent.initModulePlus();
        MainActivity.contentManager = new ContentManager(home);
        MainActivity.contentManager.init();
        TypedArray array = home.getResources().obtainTypedArray(R.array.svg_res);
        resIds = new int[array.length()];
        for (int i = 0; i < resIds.length; i++) {
            resIds[i] = array.getResourceId(i, 0);
        }
        // The typed array is recycled once the ids are read.
        array.recycle();
        resNames = home.getResources().getStringArray(R.array.svg_name);
    }

    private static PaintingListActivity start(boolean colorMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintingListActivity.class)
                .putExtra("colorMode", colorMode);
        PaintingListActivity activity = Robolectric.buildActivity(PaintingListActivity.class, intent).setup().get();
        // Half a second of looper time lets the list lay out.
        idle();
        return activity;
    }

    /** Lets the tile images load. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** Adapter positions of the tiles of a type: 1 lesson, 4 ad. */
    private static List<Integer> tiles(Activity activity, int type) {
        // Positions are counted over the adapter, not the visible children, so off-screen tiles
        // are included.
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) positions.add(i);
        }
        return positions;
    }

    /** A finger down and up on the middle of the tile at an adapter position. */
    private static void tap(Activity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // the tile is scrolled into view first.
        list(activity).scrollToPosition(position);
        idle();
        View tile = list(activity).findViewHolderForAdapterPosition(position).itemView;
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        float x = at[0] + tile.getWidth() / 2f, y = at[1] + tile.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after down, as a short tap.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void listShowsLessonsAndAdsSwitchesColumnsAndOpensTiles() throws Exception {
        PaintingListActivity activity = start(true);
        settle();
        // One lesson tile per resource id, and one ad tile per item the ContentManager holds.
        assertEquals(resIds.length, tiles(activity, 1).size());
        assertEquals(MainActivity.contentManager.getCount(), tiles(activity, 4).size());
        assertTrue(MainActivity.contentManager.getCount() > 0);

        // Switching layout gives 2 columns and stores linear_grid false; a newly started list
        // keeps 2 columns.
        activity.findViewById(R.id.layout_mode).performClick();
        assertEquals(2, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        assertFalse(PrefsHelper.getBoolean(activity, "linear_grid", true));
        activity = start(true);
        assertEquals(2, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        settle();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            ImageView image = list(activity).getChildAt(i).findViewById(R.id.img);
            // Children without an img view are skipped; every image found is fitted and centred.
            assertTrue(image == null || image.getScaleType() == ImageView.ScaleType.FIT_CENTER);
        }

        // The first lesson tile starts drawing with its resource id and name, keeping the list's
        // colour mode.
        tap(activity, tiles(activity, 1).get(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(resIds[0], intent.getIntExtra("resId", 0));
        assertEquals(resNames[0], intent.getStringExtra("resName"));
        assertTrue(intent.getBooleanExtra("colorMode", false));

        // The first ad tile opens a store link to its promoted app.
        tap(activity, tiles(activity, 4).get(0));
        assertEquals("market://details?id=com.teldarix.promo.pixel_art",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void savedLessonAsksToContinueOrStartOver() throws Exception {
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        // The lesson at index 1 has one saved work, whose file name without ".png" is the work
        // name.
        map.put(resNames[1], new ArrayList<>(Arrays.asList("/data/files/images/1234.png")));
        MainActivityAccess.setSvgMap(map);
        PaintingListActivity activity = start(false);

        tap(activity, tiles(activity, 1).get(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.continue_).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Continue opens the saved work by that name in colour mode, even though this list was
        // started with colour mode off, and closes the dialog.
        assertEquals("1234", intent.getStringExtra("painting"));
        assertTrue(intent.getBooleanExtra("colorMode", false));
        assertFalse(dialog.isShowing());

        tap(activity, tiles(activity, 1).get(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.renew).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        // Start over opens the lesson itself, with no work name and the list's mode.
        assertNull(intent.getStringExtra("painting"));
        assertEquals(resIds[1], intent.getIntExtra("resId", 0));
        assertEquals(resNames[1], intent.getStringExtra("resName"));
        assertFalse(intent.getBooleanExtra("colorMode", true));
    }

    @Test
    public void adsNeverTakeTheFirstTileAndEachGetsOne() {
        // Ten fresh lists are built. On each, the ad count matches the ContentManager, the first
        // ad is not at adapter position 1, and every lesson still has a tile.
        for (int run = 0; run < 10; run++) {
            PaintingListActivity activity = start(false);
            List<Integer> ads = tiles(activity, 4);
            assertEquals(MainActivity.contentManager.getCount(), ads.size());
            assertNotEquals(Integer.valueOf(1), ads.get(0));
            assertEquals(resIds.length, tiles(activity, 1).size());
        }
    }

    @Test
    public void eachLessonTileOpensItsLessonPastTheAds() {
        PaintingListActivity activity = start(false);
        List<String> opened = new ArrayList<>();
        // Lessons are tapped in adapter order, so the opened names must equal the resource order
        // whatever ads lie between them.
        for (int position : tiles(activity, 1)) {
            tap(activity, position);
            opened.add(shadowOf(activity).getNextStartedActivity().getStringExtra("resName"));
        }
        assertEquals(Arrays.asList(resNames), opened);
    }
}
