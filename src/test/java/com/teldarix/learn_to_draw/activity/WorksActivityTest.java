/*
 * Exercises the My works gallery against real PNG files in the app's files/images folder. Each
 * test seeds solid-colour works with work(), then starts the activity with start(), which polls
 * until the first work's image is in place or the empty view shows. It then reads the RecyclerView
 * through first() and shown(). A pixel's colour tells which work a view holds, and the intent
 * recorded by the shadow activity tells which work was opened.
 */
package com.teldarix.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarix.learn_to_draw.AppState;
import com.teldarix.learn_to_draw.util.FileStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import howtodraw.learntodraw.christmas.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorksActivityTest {
    /**
     * Nothing in setup creates this folder, so a test that seeds no work starts without it.
     */
    private File images;

    @Before
    public void setUp() {
        AppState.noAds = true;
        images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images");
    }

    /**
     * Writes a 40x40 bitmap filled with one colour as name.png and returns its absolute path.
     * Tests later compare view tags against that path, and compare the painting extra against the
     * name.
     */
    private String work(String name, int color) {
        images.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(images, name + ".png");
        FileStorage.saveBitmap(bitmap, file);
        return file.getAbsolutePath();
    }

    /** Starts My works and waits for the listing thread and the first work's image. */
    static WorksActivity start() throws Exception {
        WorksActivity activity = Robolectric.buildActivity(WorksActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Polls at most 300 rounds, each a 10 ms sleep plus 20 ms of looper time. Either cue ends
        // the wait: FIT_CENTER on the first work, or a visible empty view for a folder with
        // nothing to list.
        for (int i = 0; i < 300 && !(first(list) != null && first(list).getScaleType() == ImageView.ScaleType.FIT_CENTER)
                && activity.findViewById(R.id.empty).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return activity;
    }

    /** The work at adapter position 1, the one the gallery opens on. */
    static ImageView first(RecyclerView list) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        // A work cell has view type 2. Any other type, or a position that has not been laid out,
        // gives null.
        return holder == null || holder.getItemViewType() != 2 ? null : (ImageView) holder.itemView;
    }

    /** The work in the middle of the gallery, the one on show. */
    private static ImageView shown(RecyclerView list) {
        return (ImageView) list.findChildViewUnder(list.getWidth() / 2f, list.getHeight() / 2f);
    }

    private static int color(ImageView view) {
        // Each work is a single solid colour, so any pixel, here (5,5), identifies it.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void listsWorksNewestFirstAndOpensTheTappedOne() throws Exception {
        work("1000", Color.RED);
        work("3000", Color.BLUE);
        work("2000", Color.GREEN);
        WorksActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Three works plus two more items, with the first work at adapter position 1.
        assertEquals(3 + 2, list.getAdapter().getItemCount());
        // The files were written as 1000, 3000, 2000, yet blue 3000 must lead. The order therefore
        // follows the names, not which file was written last.
        assertEquals(Color.BLUE, color(first(list)));

        first(list).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3000", intent.getStringExtra("painting"));
        assertTrue(intent.getBooleanExtra("colorMode", false));
    }

    @Test
    public void emptyOrMissingFolderShowsTheEmptyView() throws Exception {
        // No work is written here. The second start still expects images to be a directory, though
        // the test never makes it, so the first start must create the folder.
        WorksActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_content).getVisibility());

        activity = start();
        assertTrue(images.isDirectory());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.linear).getVisibility());
    }

    @Test
    public void deleteRemovesImageAndMapEntryAndShowsTheNext() throws Exception {
        String older = work("1000", Color.RED), newer = work("2000", Color.BLUE);
        work("0500", Color.GREEN);
        String last = work("0100", Color.YELLOW);
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        // The map ties the key tree to two work paths. Deleting newer must leave only older under
        // that key, both in memory and in the saved svg_map file.
        map.put("tree", new ArrayList<>(Arrays.asList(newer, older)));
        MainActivityAccess.setSvgMap(map);
        WorksActivity activity = start();

        // Sorted by name the works are 2000, 1000, 0500, 0100, so this delete acts on 2000, the
        // one on show.
        delete(activity);

        assertFalse(new File(newer).exists());
        Object saved = FileStorage.readObject(new File(activity.getFilesDir(), "svg_map").getPath());
        assertEquals(Arrays.asList(older), ((HashMap<?, ?>) saved).get("tree"));
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Four works become three, so 3 + 2 items remain. The loop waits until position 1 is
        // rebound to older before red is checked.
        assertEquals(3 + 2, list.getAdapter().getItemCount());
        for (int i = 0; i < 100 && !older.equals(first(list).getTag()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(Color.RED, color(first(list)));

        // one further on: the next work takes its place on show and is the one acted on
        list.smoothScrollBy(activity.getResources().getDimensionPixelSize(R.dimen.board_width)
                + activity.getResources().getDimensionPixelSize(R.dimen.dimen_20dp), 0);
        // Three seconds of looper time lets the smooth scroll and its snap finish, so 0500 is
        // centred when the second delete runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        delete(activity);
        assertFalse(new File(images, "0500.png").exists());
        // Once 0500 is gone, 0100 moves into the centre. Its tag is the absolute path that work()
        // returned.
        for (int i = 0; i < 100 && !last.equals(shown(list).getTag()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(Color.YELLOW, color(shown(list)));
        shown(list).performClick();
        assertEquals("0100", shadowOf(activity).getNextStartedActivity().getStringExtra("painting"));
    }

    private static void delete(WorksActivity activity) {
        // Confirms through the latest dialog, so delete must open an AlertDialog. A second of
        // looper time then lets the list update.
        activity.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void saveToGalleryAsksForStorageThenSaves() throws Exception {
        String path = work("1000", Color.RED);
        WorksActivity activity = start();
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The byte array stands in for the gallery file. It is registered under the MediaStore URI
        // with id 1, the URI the first insert is expected to get.
        shadowOf(activity.getContentResolver())
                .registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);

        // Confirming does not save yet. It only raises a permission request, which is read back
        // from the shadow activity.
        activity.findViewById(R.id.save).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // an interrupted request comes back with empty arrays: refused, nothing saved
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals("fail", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        // The grant is recorded on the shadow application as well as in the result array, so both
        // report the permission as granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("1000.png", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // The gallery stream must receive exactly the file's byte count, so the stored PNG is what
        // gets saved.
        assertEquals(new File(path).length(), gallery.size());
    }

    @Test
    public void shareSendsTheWorkToTheChosenTarget() throws Exception {
        work("1000", Color.RED);
        WorksActivity activity = start();

        activity.findViewById(R.id.share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_more).performClick();
        // The started intent is a chooser. The send intent it wraps is unpacked from EXTRA_INTENT
        // before its type and stream are checked.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("/images/1000.png", uri.getPath());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void galleryIndexSnapsToTheNearestWork() throws Exception {
        work("1000", Color.RED);
        work("2000", Color.GREEN);
        work("3000", Color.BLUE);
        // One gallery step is a board plus its 20dp gap. board_width is read as a float, and the
        // sum is truncated to whole pixels.
        int itemWidth = (int) (activityRes().getDimension(R.dimen.board_width)
                + activityRes().getDimensionPixelSize(R.dimen.dimen_20dp));
        // From position 1 the works run 3000, 2000, 1000. A scroll of 0.4 steps snaps back to
        // 3000, 0.6 snaps on to 2000, and 1.4 snaps back to 2000.
        assertEquals("3000", openAfterScroll(itemWidth * 4 / 10));
        assertEquals("2000", openAfterScroll(itemWidth * 6 / 10));
        assertEquals("2000", openAfterScroll(itemWidth * 14 / 10));
    }

    private android.content.res.Resources activityRes() {
        return RuntimeEnvironment.getApplication().getResources();
    }

    private String openAfterScroll(int dx) throws Exception {
        WorksActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Each call starts a fresh activity and always clicks the holder at position 1. The opened
        // work therefore depends on the snapped index, not on the clicked cell.
        list.smoothScrollBy(dx, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        holder.itemView.performClick();
        return shadowOf(activity).getNextStartedActivity().getStringExtra("painting");
    }
}
