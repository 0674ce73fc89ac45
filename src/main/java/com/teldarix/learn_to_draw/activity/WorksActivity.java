/*
 * Shows the user's saved paintings as a horizontal carousel that settles one painting in the
 * centre, with save, delete, share and reopen actions for it. loadPaintings lists the images
 * directory on a worker thread and posts the reverse-sorted paths into imagePaths, which
 * PaintingAdapter shows between two spacer items. ScrollListener adds every dx into scrollOffset
 * and, when there are at least two paintings, snaps to the nearest multiple of itemWidth once
 * scrolling stops. The actions take the selected painting as scrollOffset / itemWidth. A delete
 * removes the image, its own directory and its entry in the shared svg map, then writes that map
 * back to disk.
 */
package com.teldarix.learn_to_draw.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarix.learn_to_draw.AppState;
import com.teldarix.learn_to_draw.dialog.AlertDialogBase;
import com.teldarix.learn_to_draw.dialog.ConfirmDialog;
import com.teldarix.learn_to_draw.dialog.ShareDialog;
import com.teldarix.learn_to_draw.util.FileStorage;
import com.teldarix.learn_to_draw.util.ImageExporter;
import com.teldarix.learn_to_draw.util.ImageLoader;
import com.teldarix.learn_to_draw.util.PermissionUtils;
import com.ew.sdk.SDKAgent;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;

import howtodraw.learntodraw.christmas.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the click listener of every painting image, but onClick opens the painting at
 * currentIndex, not the view that was tapped.
 */
public class WorksActivity extends BaseActivity implements View.OnClickListener {

    private Handler handler;
    private AppEventsLogger eventLogger;

    private List<String> imagePaths;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PaintingAdapter adapter;
    private ImageLoader imageLoader;

    private View buttonBar;
    /**
     * True from the SETTLING state until the next IDLE or DRAGGING; while it is true and snapping
     * is false, bindImage leaves the placeholder in place.
     */
    private boolean settling;
    /**
     * Set once an idle snap starts, so images bound during the snap's own settling still load;
     * cleared when the user drags again.
     */
    private boolean snapping;

    /**
     * Runs the snap after a fling by calling scrollBy step by step; lastAnimatedOffset holds how
     * far it has already scrolled, so each update scrolls only the difference, e.g. values 0, 30,
     * 70 give scrollBy 30 and then 40.
     */
    private ValueAnimator scrollAnimator;
    private int lastAnimatedOffset;

    /**
     * Running total of the dx values from onScrolled. The spacers centre painting 0 at offset 0,
     * so with itemWidth 600 an offset of 1250 gives index 2 with 50 pixels left over.
     */
    private int scrollOffset = 0;
    private Point screenSize;
    /**
     * itemWidth is the board width plus a 20dp margin, the step between painting centres;
     * sidePadding is the width of each spacer item.
     */
    private int itemWidth, sidePadding;
    private int currentIndex;
    /**
     * Placeholder shown in every painting view until its image loads.
     */
    private Drawable noNetworkDrawable;

    public void onBackHome(View v) {
        MobclickAgent.onEvent(this, "home");
        eventLogger.logEvent("home");
        goHome();
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    public void onOpItem(View v) {
        // Integer division rounds down, so an offset partway between two paintings selects the one
        // on the left.
        currentIndex = scrollOffset / itemWidth;
        switch (v.getId()) {
            case R.id.delete:
            case R.id.save:
                // Kept in a local so the dialog listener below can tell which action opened the
                // dialog.
                boolean save = v.getId() == R.id.save;
                MobclickAgent.onEvent(this, save ? "save" : "delete");
                eventLogger.logEvent(save ? "save" : "delete");
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
                builder.setPositiveButton(R.string.sure);
                builder.setNegativeButton(R.string.cancel);
                builder.setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    if (save) {
                                        // When the check returns false nothing is saved here;
                                        // onRequestPermissionsResult with request code 0 saves
                                        // imagePaths.get(currentIndex) once the permission is
                                        // granted.
                                        if (PermissionUtils.checkStoragePermission(WorksActivity.this)) {
                                            FileStorage.saveToGallery(WorksActivity.this, imagePaths.get(currentIndex), true);
                                            Toast.makeText(WorksActivity.this, getString(R.string.success_save),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        deleteCurrentPainting();
                                    }
                                }
                                // Runs for both buttons, so cancelling also closes the dialog.
                                d.dismiss();
                            }
                        });
                builder.setMessage(save ? R.string.save_confirm : R.string.remove_confirm);
                builder.show();
                break;
            case R.id.share:
                MobclickAgent.onEvent(this, "share");
                eventLogger.logEvent("share");
                AlertDialogBase.Builder sharebuilder = new ShareDialog.Builder(this);
                sharebuilder.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The exporter gets the chosen button and the path; currentIndex is read
                        // when the choice is made, not when the dialog opened.
                        ImageExporter.exportImage(dialog, which, WorksActivity.this, imagePaths.get(currentIndex));
                        dialog.dismiss();
                    }
                });
                sharebuilder.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadPaintings, which uses the handler, the list and the
        // adapter that initViews creates.
        setContentView(R.layout.activity_works);
        eventLogger = AppEventsLogger.newLogger(this);
        initViews();
        loadPaintings();

        // An interstitial is shown at most once per 30 seconds across screens, and never when ads
        // are removed or switched off.
        if (!AppState.noAds && !AppState.adsDisabled) {
            // The limit is 30000 ms, compared with the shared timestamp that loadPaintings also
            // checks and updates.
            long now = System.currentTimeMillis();
            if (now - AppState.lastInterstitialTime > 30000) {
                SDKAgent.showInterstitial("main");
                AppState.lastInterstitialTime = now;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view cache and the loader reference before asking for a garbage collection.
        recyclerView.destroyDrawingCache();
        imageLoader = null;
        Runtime.getRuntime().gc();
    }

    @Override
    public void onClick(View v) {
        String path;
        try {
            // The index can be stale after a delete; then it is worked out again from the offset.
            path = imagePaths.get(currentIndex);
        } catch (IndexOutOfBoundsException e) {
            currentIndex = scrollOffset / itemWidth;
            path = imagePaths.get(currentIndex);
        }
        // The painting name is the file name up to its first dot, e.g. "abc.png" gives "abc".
        String fileName = new File(path).getName();
        Intent intent = new Intent(this, PaintingActivity.class);
        intent.putExtra("painting", fileName.substring(0, fileName.indexOf('.')));
        // Opens the painting in colouring mode.
        intent.putExtra("colorMode", true);

        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 is handled as the storage permission for saving; an interrupted request
        // delivers empty arrays and counts as refused.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FileStorage.saveToGallery(this, imagePaths.get(currentIndex), true);
                Toast.makeText(this, "success", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "fail", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Any other request code is handled by the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void deleteCurrentPainting() {
        // Truncates like the other actions, so a partly scrolled offset picks the painting they
        // pick. An index past the end falls into the catch below and only shows a toast.
        currentIndex = scrollOffset / itemWidth;
        String path;
        try {
            path = imagePaths.get(currentIndex);
        } catch (Exception e) {
            Toast.makeText(this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The list entry has to go before the notifications, because getItemCount and the range
        // size read the new size.
        imagePaths.remove(currentIndex);
        adapter.notifyItemRemoved(currentIndex + 1);
        // Adapter positions are shifted by one for the leading spacer, so these notifications add
        // one to the list index.
        adapter.notifyItemRangeChanged(currentIndex + 1, imagePaths.size() - currentIndex + 1);
        // After removal the following painting slides into this slot and the view stays. Only when
        // the last one went does the view step back one item, unreported to onScrolled, so the
        // offset steps back with it, except at index 0 where there is nothing before.
        if (currentIndex != 0 && currentIndex == imagePaths.size()) {
            // Example: three paintings, itemWidth 600, offset 1200 (index 2); after removal the
            // size is 2, so the offset becomes 600 and the index 1.
            scrollOffset -= itemWidth;
        }
        // Recomputed so that currentIndex matches the adjusted offset for later actions.
        currentIndex = scrollOffset / itemWidth;
        File file = new File(path);
        String fileName = file.getName();
        // Each painting has a directory in the files dir named after the image's base name; its
        // files are deleted first because a directory that still has files in it cannot be
        // deleted.
        File dir = new File(getFilesDir(), fileName.substring(0, fileName.indexOf('.')));
        File[] pics = dir.listFiles();
        if (pics != null) {
            for (File pic : pics) {
                pic.delete();
            }
        }
        // The image itself is deleted before the now-empty directory.
        file.delete();
        dir.delete();
        // With no paintings left, the empty view replaces the carousel.
        if (imagePaths.size() == 0) {
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
            findViewById(R.id.linear).setVisibility(View.INVISIBLE);
        }
        // Each key of the shared map holds a list of paths; only the first matching entry in each
        // list is removed. A null map means nothing is written back.
        HashMap<String, ArrayList<String>> svgs = MainActivity.getSvgMap();
        if (svgs == null)
            return;
        for (String key : svgs.keySet()) {
            ArrayList<String> paths = svgs.get(key);
            for (int i = 0; i < paths.size(); i++) {
                if (path.equals(paths.get(i))) {
                    paths.remove(i);
                    break;
                }
            }
        }

        // The file is created if it is missing so that saveMap always has a file to write to; if
        // creation fails, the stack trace is printed and saveMap is still called.
        File svgMapFile = new File(getFilesDir(), "svg_map");
        if (!svgMapFile.exists()) {
            try {
                svgMapFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileStorage.saveMap(svgs, svgMapFile.getAbsolutePath());
    }

    private void initViews() {
        screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Swap so that x is always the shorter (portrait) side
        if (screenSize.x > screenSize.y) {
            // XOR swap with no temporary variable, e.g. x=1920, y=1080 becomes x=1080, y=1920.
            screenSize.x ^= screenSize.y;
            screenSize.y ^= screenSize.x;
            screenSize.x ^= screenSize.y;
        }

        buttonBar = findViewById(R.id.linear_button);
        recyclerView = findViewById(R.id.recycle_view);

        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PaintingAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollListener());
        imageLoader = ImageLoader.getInstance();
        noNetworkDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_nointernet));

        imagePaths = new ArrayList<>();
        handler = new Handler();
        // The ad view is hidden when ads have been removed.
        if (AppState.noAds)
            findViewById(R.id.adv).setVisibility(View.GONE);

        // The float dimension is added to a pixel size and then truncated. Example: board 560 plus
        // 40 gives itemWidth 600; on a 1080-wide screen sidePadding is (1080-600)/2 = 240.
        itemWidth = (int) (getResources().getDimension(R.dimen.board_width) +
                getResources().getDimensionPixelSize(R.dimen.dimen_20dp));
        // Spacer width that centers the first and last item on screen
        sidePadding = (screenSize.x - itemWidth) / 2;
    }

    private void loadPaintings() {

        final File dir = new File(getFilesDir(), "images");
        // The first visit only creates the directory and shows the empty state, so no listing or
        // interstitial happens.
        if (!dir.exists()) {
            dir.mkdir();
            findViewById(R.id.main_content).setVisibility(View.INVISIBLE);
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
        } else {
            // This interstitial also needs the caller not to have passed evaluate, showAD not set
            // to false, and the noInterstitial flag to be clear, on top of the 30-second limit.
            if (!getIntent().getBooleanExtra("evaluate", false)
                    && !AppState.noAds
                    && !AppState.noInterstitial
                    && !AppState.adsDisabled
                    && getIntent().getBooleanExtra("showAD", true)
                    && System.currentTimeMillis() - AppState.lastInterstitialTime > 30000) {
                SDKAgent.showInterstitial("main");
                AppState.lastInterstitialTime = System.currentTimeMillis();
            }
            // Files are listed off the main thread; imagePaths, which the adapter reads, is filled
            // in the posted runnable together with telling the UI.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<String> paths = new ArrayList<>();
                    // The filter is used only to collect every entry, and the array it returns is
                    // ignored; a failed listing leaves paths empty.
                    dir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            paths.add(pathname.getAbsolutePath());
                            return true;
                        }
                    });
                    // The negated compareTo sorts the paths in reverse lexicographic order, e.g.
                    // "b.png" before "a.png".
                    Collections.sort(paths, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            return -lhs.compareTo(rhs);
                        }
                    });
                    // The Handler was created on the UI thread in initViews, so this runnable
                    // changes the list and the views there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Appends to the list the adapter already holds, so the adapter keeps
                            // its reference and is told with notifyDataSetChanged.
                            imagePaths.addAll(paths);
                            if (imagePaths.isEmpty()) {
                                findViewById(R.id.linear).setVisibility(View.INVISIBLE);
                                findViewById(R.id.empty).setVisibility(View.VISIBLE);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    private void goHome() {
        // Starts the home screen with a custom transition; this activity is not finished here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.main_activity_in_enter, R.anim.main_activity_in_exit);
    }

    private void animateButtonBar(final boolean show) {
        // Fades the bar's alpha from 0 to 1 to show it, or from 1 to 0 to hide it, over 200 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(show ? 0 : 1, show ? 1 : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                buttonBar.setAlpha(((float) animation.getAnimatedValue()));
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so that a fade-in can be seen; a hide ends as
                // INVISIBLE, so the bar keeps its layout space.
                buttonBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                buttonBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    private class PaintingAdapter extends RecyclerView.Adapter {

        // One spacer item before and after the paintings
        @Override
        public int getItemCount() {
            return imagePaths.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is a spacer, at position 0 and at size+1 (positions 0 and 4 for three
            // paintings); type 2 is a painting.
            return position == 0 || position == imagePaths.size() + 1 ? 1 : 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View v = new View(WorksActivity.this);
                // A blank view sidePadding wide and 1 pixel high, so that the first and last
                // paintings can reach the centre.
                v.setLayoutParams(new RecyclerView.LayoutParams(sidePadding, 1));
                return new RecyclerView.ViewHolder(v) {
                };
            } else {
                return new PaintingHolder(getLayoutInflater().inflate(R.layout.img_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Adapter position minus one gives the list index because of the leading spacer;
            // spacers need no binding.
            if (type == 2) {
                ((PaintingHolder) holder).bindImage(imagePaths.get(position - 1));
            }
        }
    }

    private class PaintingHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public PaintingHolder(View v) {
            super(v);
            imageView = (ImageView) v;
            imageView.setOnClickListener(WorksActivity.this);
        }

        public void bindImage(String imagePath) {
            // The tag is set only when a load starts, so a painting already loading or loaded is
            // not reset, while a bind skipped during settling is retried on the next rebind.
            if (imagePath.equals(imageView.getTag())) return;
            imageView.setImageDrawable(noNetworkDrawable);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Skip loading while a fling is settling
            if (settling && !snapping) return;
            // Reached after the placeholder is set, so a null path still shows the placeholder.
            if (imagePath == null) return;
            imageView.setTag(imagePath);
            imageLoader.load(imagePath, imageView, 0, 0);
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // With fewer than two paintings there is no snapping, no rebinding and no change to
            // the button bar.
            if (imagePaths.size() < 2) {
                return;
            }
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Rebinds the visible items, resets both flags and fades the bar out while the
                    // user drags.
                    adapter.notifyDataSetChanged();
                    settling = false;
                    snapping = false;
                    animateButtonBar(false);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    settling = true;
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    // An idle that comes straight after a drag, with no fling, snaps with
                    // smoothScrollBy; an idle after a fling snaps with the animator instead.
                    boolean toSnap = !settling;
                    // The rebind loads images that were skipped while the fling was settling.
                    adapter.notifyDataSetChanged();
                    settling = false;
                    int offsetInPage = scrollOffset % itemWidth;
                    currentIndex = scrollOffset / itemWidth;
                    if (offsetInPage == 0) {
                        animateButtonBar(true);
                        return;
                    }
                    // Snap to the nearest item
                    int distance;
                    // Example with itemWidth 600: offset 1450 leaves 250, so distance is -250 and
                    // index 2; offset 1600 leaves 400, so distance is 200 and index 3.
                    if (offsetInPage < itemWidth / 2) {
                        distance = -offsetInPage;
                    } else {
                        distance = itemWidth - offsetInPage;
                        currentIndex++;
                    }

                    if (toSnap) {
                        recyclerView.smoothScrollBy(distance, 0);
                    } else {
                        // A snap that is still running is cancelled first, which hides the bar
                        // through its cancel listener.
                        if (scrollAnimator != null && scrollAnimator.isRunning()) {
                            scrollAnimator.cancel();
                        }
                        lastAnimatedOffset = 0;
                        scrollAnimator = ValueAnimator.ofInt(0, distance);
                        scrollAnimator.addUpdateListener(
                                new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        recyclerView.scrollBy(((int) animation.getAnimatedValue()) -
                                                lastAnimatedOffset, 0);
                                        lastAnimatedOffset = ((int) animation.getAnimatedValue());
                                    }
                                });
                        scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        // The duration grows with the distance, e.g. 300 of 600 pixels gives 250
                        // ms; a snap of at most half an item lasts about 250 ms or less.
                        scrollAnimator.setDuration(Math.abs(distance) * 500 / itemWidth);
                        scrollAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                buttonBar.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The bar fades in only when the animated snap finishes; a
                                // smoothScrollBy snap shows it on the next idle, where the offset
                                // divides evenly.
                                animateButtonBar(true);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                buttonBar.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        scrollAnimator.start();
                    }
                    // Lets bindImage load images during the settling that the smoothScrollBy snap
                    // starts.
                    snapping = true;
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // Each scroll also reports its dx here, including the scrollBy steps of the snap
            // animator, so scrollOffset follows every snap.
            scrollOffset += dx;
        }
    }

}
