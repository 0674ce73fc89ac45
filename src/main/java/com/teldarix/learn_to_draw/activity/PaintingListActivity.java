/*
 * Shows the pictures to learn or color as a list, with ad tiles dropped into random slots among
 * them, and opens the chosen picture or ad on a tap. onCreate must read the resource ids and names
 * first, then size the ad slot table from them, then build the views, because the adapter's item
 * count and view types come from that table. Adapter positions are the slot index plus one, since
 * a spacer sits at the top; a footer ad view and a second spacer follow the last slot. A touch on
 * an item records its slot in pendingPosition, and openPainting consumes that slot and clears it.
 */
package com.teldarix.learn_to_draw.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarix.baselibrary.BaseItemImageView;
import com.teldarix.learn_to_draw.AppState;
import com.teldarix.learn_to_draw.ads.ContentManager;
import com.teldarix.learn_to_draw.dialog.DialogHelper;
import com.teldarix.learn_to_draw.util.AppSessionHelper;
import com.teldarix.learn_to_draw.util.ImageLoader;
import com.teldarix.learn_to_draw.util.PrefsHelper;
import com.teldarix.learn_to_draw.view.AdvView;
import com.teldarix.learn_to_draw.view.RVScrollLayout;
import com.ew.sdk.SDKAgent;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import howtodraw.learntodraw.christmas.R;

public class PaintingListActivity extends BaseActivity implements RVScrollLayout.TapListener {
    /**
     * Static, so it is shared by every instance of this activity and a new list restores the
     * scroll distance the previous one reached.
     */
    private static int scrollOffset;
    /**
     * Where the last touch went down, compared on release to tell a tap from a drag.
     */
    private float touchDownX, touchDownY;
    private GridLayoutManager layoutManager;
    private ValueAnimator animator;
    private ImageLoader imageLoader;
    private HashMap<String, ArrayList<String>> svgMap;
    private RecyclerView recyclerView;
    private PaintingAdapter adapter;
    /**
     * One entry per list slot, paintings and ads together, where true marks an ad; its length sets
     * the adapter's item count.
     */
    private boolean[] adSlots;
    /**
     * resIds and resNames are parallel arrays read by the same index.
     */
    private int[] resIds;
    private String[] resNames;
    private int columnWidth, imageSize, screenWidth;
    private Drawable noInternetDrawable;
    private RVScrollLayout scrollLayout;
    /**
     * Taken from the launching intent; it picks the title and the event prefix and is passed on to
     * PaintingActivity.
     */
    private boolean colorMode;
    /**
     * True gives one column and false gives two; the value is persisted under "linear_grid".
     */
    private boolean gridMode = true;
    /**
     * Slot index the last touch landed on, or -1 when nothing is waiting to be opened.
     */
    private int pendingPosition = -1;
    /**
     * Maps an ad's slot index to its index in contentManager, with ads numbered in slot order.
     */
    private Map<Integer, Integer> positionToIndex;
    private ContentManager contentManager;
    private AppEventsLogger eventLogger;

    @Override
    public void onBackPressed() {
        // Back does not finish this screen; it starts MainActivity with the same transition the
        // home button uses.
        goToHome();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case androidx.appcompat.R.id.home:
                MobclickAgent.onEvent(this, "home");
                eventLogger.logEvent("home");
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.main_activity_in_enter, R.anim.main_activity_in_exit);
                break;
            case R.id.layout_mode:
                // Flips the mode and stores the new value in the same step. The event suffix is 1
                // for one column and 2 for two.
                PrefsHelper.putBoolean(this, "linear_grid", gridMode = !gridMode);
                MobclickAgent.onEvent(this, "list_span_count_" + (gridMode ? 1 : 2));
                eventLogger.logEvent("list_span_count_" + (gridMode ? 1 : 2));
                layoutManager.setSpanCount(gridMode ? 1 : 2);
                ((ImageView) view)
                        .setImageResource(gridMode ? R.drawable.ic_grid_selector : R.drawable.ic_linear_selector);
                // A full rebind makes the span lookup and the spacing decoration, which both read
                // gridMode, apply to every item.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painting_list);
        eventLogger = AppEventsLogger.newLogger(this);
        // This order is required: setupAds sizes adSlots from resIds.length, and initViews builds
        // the adapter, which reads adSlots.
        loadResources();
        setupAds();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recyclerView.destroyDrawingCache();
        imageLoader = null;
        // Drops the loader reference and asks the runtime for a collection once the list is gone.
        Runtime.getRuntime().gc();
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (AppState.sessionRefreshPending) {
            AppSessionHelper.getInstance(this).refresh();
            // The flag is cleared after the refresh, so each time the flag is set the refresh runs
            // once, not on every return to this screen.
            AppState.sessionRefreshPending = false;
        }
    }

    /**
     * @return position which does not count ads
     */
    private int toResourceIndex(int position) {
        // Subtracts one for each ad slot before the position. Example: with adSlots [F,T,F,T,F],
        // position 4 has ads at 1 and 3, giving resource 2. A result past the last resource is
        // clamped to it.
        int resIndex = position;
        for (int i = 0; i < position; i++) {
            if (adSlots[i]) {
                resIndex--;
            }
        }
        if (resIndex >= resIds.length) {
            resIndex = resIds.length - 1;
        }
        return resIndex;
    }

    private void initViews() {
        // Set before GridSpacingDecoration is built, because its constructor reads it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        colorMode = getIntent().getBooleanExtra("colorMode", false);
        gridMode = PrefsHelper.getBoolean(this, "linear_grid", true);
        ((TextView) findViewById(R.id.title_text))
                .setText(colorMode ? R.string.color_upper : R.string.learn_upper);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Example: 1080 px wide at density 3, 12dp is 36 px, so columnWidth = 540 - 36 = 504 and
        // imageSize = 504 - 12 = 492, the square size that images are loaded at.
        columnWidth = (size.x / 2) - (int) getResources().getDimension(R.dimen.dimen_12dp);
        imageSize = columnWidth - (int) getResources().getDimension(R.dimen.dimen_4dp);
        recyclerView = findViewById(R.id.recyclerView);
        ((ImageView) findViewById(R.id.layout_mode))
                .setImageResource(gridMode ? R.drawable.ic_grid_selector : R.drawable.ic_linear_selector);
        // Span count is 1 in gridMode and 2 otherwise; the lookup decides how many spans each item
        // takes.
        layoutManager = new GridLayoutManager(this, gridMode ? 1 : 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new ItemSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter = new PaintingAdapter());
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        imageLoader = ImageLoader.getInstance();
        noInternetDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.ic_nointernet));

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release within 10 px of the press on both axes counts as a tap, and
                        // returning true consumes it once openPainting has acted. Any other
                        // release, or a tap with nothing pending, clears pendingPosition.
                        if (Math.abs(touchDownX - event.getX()) < 10 &&
                                Math.abs(touchDownY - event.getY()) < 10) {
                            if (openPainting()) {
                                return true;
                            }
                        }
                        pendingPosition = -1;
                }
                return false;
            }
        });

        // the scroll offset is kept in a static field and restored on the first layout
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int offset = scrollOffset;
                // Cleared before scrollBy because scrollBy fires onScrolled, which adds back the
                // distance actually scrolled, so the field again matches the list. The listener
                // then removes itself, so the restore happens only on the first layout.
                scrollOffset = 0;
                recyclerView.scrollBy(0, offset);
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        scrollLayout = findViewById(R.id.scroll_layout);
        scrollLayout.setListener(this);
    }

    private void setupAds() {
        // The interstitial shows at most once every 30 seconds (3 * 10 * 1000 ms), timed through
        // AppState across screens.
        if (!AppState.noAds && !AppState.adsDisabled) {
            long now = System.currentTimeMillis();
            if (now - AppState.lastInterstitialTime > 3 * 10 * 1000) {
                SDKAgent.showInterstitial("main");
                AppState.lastInterstitialTime = now;
            }
            // Adv conditions
            if (!AppState.listAdsDisabled && MainActivity.contentManager != null) {
                contentManager = MainActivity.contentManager;
                // One slot per resource plus one per ad.
                adSlots = new boolean[resIds.length + contentManager.getCount()];
                long random = Math.abs(new Random().nextLong());
                int remainingAds;
                // Places the ads one at a time. Slot 0 is never an ad, so the free slots from 1 up
                // number resIds.length + remainingAds - 1, which is the divisor. index picks the
                // index-th free slot, and dividing random by the same number takes the next pick
                // from the remaining digits. Example: with 3 pictures and 2 ads, the first pick is
                // among slots 1-4 and the second among the 3 still free.
                for (remainingAds = contentManager.getCount(); remainingAds > 0; remainingAds--) {
                    long index = random % (resIds.length + remainingAds - 1);
                    for (int i = 1; i < adSlots.length; i++) {
                        if (!adSlots[i]) {
                            if (index == 0) {
                                adSlots[i] = true;
                                break;
                            }
                            index--;
                        }
                    }
                    random /= (resIds.length + remainingAds - 1);
                }
                positionToIndex = new HashMap<>(contentManager.getCount());
                // Ads are numbered from the top, so the first ad slot gets content index 0; j
                // stops the numbering at the ad count.
                for (int i = 0, j = 0; i < adSlots.length; i++) {
                    if (adSlots[i] && j < contentManager.getCount()) {
                        positionToIndex.put(i, j++);
                    }
                }
            }
        }
        // Without list ads, every slot is a painting.
        if (adSlots == null) {
            adSlots = new boolean[resIds.length];
        }
    }

    private void loadResources() {
        // Both TypedArrays are copied into plain arrays and recycled; an entry with no resource
        // reads as -1.
        TypedArray resArray = getResources().obtainTypedArray(R.array.svg_res);
        resIds = new int[resArray.length()];
        for (int i = 0; i < resArray.length(); i++) {
            resIds[i] = resArray.getResourceId(i, -1);
        }
        resArray.recycle();
        resArray = getResources().obtainTypedArray(R.array.svg_name);
        resNames = new String[resArray.length()];
        for (int i = 0; i < resArray.length(); i++) {
            resNames[i] = resArray.getString(i);
        }
        resArray.recycle();
        // Maps a picture name to the paths of its saved works; it can be null, and the code checks
        // for that before each use.
        svgMap = MainActivity.getSvgMap();
    }

    private void goToHome() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.main_activity_in_enter, R.anim.main_activity_in_exit);
    }

    /**
     * Returns true only when a slot was pending and has been handled, then clears it; otherwise it
     * returns false and does nothing.
     */
    private boolean openPainting() {
        if (pendingPosition != -1) {
            if (adSlots[pendingPosition]) {
                MobclickAgent.onEvent(this, "list_ad");
                eventLogger.logEvent("list_ad");
                // An ad slot opens its content by the index recorded in setupAds.
                contentManager.open(positionToIndex.get(pendingPosition));
            } else {
                // The resource index leaves out the ads above this slot.
                final int resIndex = toResourceIndex(pendingPosition);
                final ArrayList<String> works = svgMap != null ? svgMap.get(resNames[resIndex]) : null;
                // If the picture has a saved work, a dialog offers to continue it or start again;
                // otherwise the picture opens fresh.
                if (works != null && works.size() > 0) {
                    final String workName = new File(works.get(0)).getName();
                    DialogHelper.ContinueDialogBuilder builder = new DialogHelper.ContinueDialogBuilder(this);
                    builder.setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case R.id.continue_: {
                                    MobclickAgent.onEvent(PaintingListActivity.this, (colorMode ? "color_" : "learn_") + "continue");
                                    eventLogger.logEvent((!colorMode ? "learn_" : "color_") + "continue");
                                    Intent intent = new Intent(PaintingListActivity.this, PaintingActivity.class);
                                    // Continuing passes the first saved work's file name up to its
                                    // first '.', and always passes colorMode as true.
                                    intent.putExtra("painting", workName.substring(0, workName.indexOf('.')));
                                    intent.putExtra("colorMode", true);
                                    startActivity(intent);
                                    dialog.dismiss();
                                    break;
                                }
                                case R.id.renew: {
                                    // Event names are 1-based: in learn mode, resource index 4
                                    // logs "learn_5". The two loggers build the same name.
                                    MobclickAgent.onEvent(PaintingListActivity.this, (colorMode ? "color_" : "learn_") + (resIndex + 1));
                                    eventLogger.logEvent((!colorMode ? "learn_" : "color_") + (resIndex + 1));
                                    Intent intent = new Intent(PaintingListActivity.this, PaintingActivity.class);
                                    intent.putExtra("resId", resIds[resIndex]);
                                    intent.putExtra("resName", resNames[resIndex]);
                                    intent.putExtra("colorMode", colorMode);
                                    startActivity(intent);
                                    dialog.dismiss();
                                    break;
                                }
                            }
                        }
                    });
                    builder.show();
                } else {
                    MobclickAgent.onEvent(this, (colorMode ? "color_" : "learn_") + (resIndex + 1));
                    eventLogger.logEvent((!colorMode ? "learn_" : "color_") + (resIndex + 1));
                    Intent intent = new Intent(this, PaintingActivity.class);
                    intent.putExtra("resId", resIds[resIndex]);
                    intent.putExtra("resName", resNames[resIndex]);
                    intent.putExtra("colorMode", colorMode);
                    startActivity(intent);
                }
            }
            pendingPosition = -1;
            return true;
        }
        return false;
    }

    private void animateScrollLayoutIn() {
        // Animates the scroll layout's top padding from 0 to 100 px over 200 ms. The end listener
        // then plays the reverse, giving a short bounce.
        animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int padding = (int) animation.getAnimatedValue();
                scrollLayout.setPadding(0, padding, 0, 0);
            }
        });
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateScrollLayoutOut();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void animateScrollLayoutOut() {
        // Brings the padding back from 100 to 0 px in 200 ms; this animator is local and is not
        // stored in the field.
        ValueAnimator animator = ValueAnimator.ofInt(100, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int padding = (int) animation.getAnimatedValue();
                scrollLayout.setPadding(0, padding, 0, 0);
            }
        });
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onItemTap() {
        // The scroll layout's tap callback opens whatever slot the last touch recorded.
        openPainting();
    }

    /**
     * Holds the 1 px spacer rows above and below the slots.
     */
    private class SpacerViewHolder extends RecyclerView.ViewHolder {

        private View spacerView;

        public SpacerViewHolder(View itemView) {
            super(itemView);
            spacerView = itemView;
        }
    }

    /**
     * Shows a painting or an ad tile; position stores the slot index, which is the adapter
     * position minus one, for the touch handler.
     */
    private class PaintingViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        private BaseItemImageView image;
        private int position;

        public PaintingViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            itemView.setOnTouchListener(this);
        }

        /**
         * The tag holds what the image was last bound to, and the early return compares it by
         * reference. Otherwise the placeholder shows while the image loads at imageSize square,
         * and any svg bitmap is cleared.
         */
        public void bindAd(int pos) {
            this.position = pos;
            image.isAd = true;
            String link = contentManager.getImageUrl(positionToIndex.get(pos));
            if (image.getTag() == link) {
                return;
            }
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageDrawable(noInternetDrawable);
            image.setTag(link);
            imageLoader.load(link, image, imageSize, imageSize);
            image.setSvgImageBitmap(null);
        }

        public void bindPainting(int pos) {
            this.position = pos;
            int index = toResourceIndex(pos);
            Integer resId = resIds[index];
            String resName = resNames[index];
            image.isAd = false;
            // Same tag check as bindAd, here using the boxed resource id.
            if (image.getTag() == resId) {
                return;
            }
            if (image.needsPlaceholder()) {
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setImageDrawable(noInternetDrawable);
            }
            image.setTag(resId);
            ArrayList<String> list = svgMap != null ? svgMap.get(resName) : null;
            if (list != null && list.size() > 0) {
                // With a saved work, a preview of the resource loads first at a third of the size,
                // then the saved work at full size.
                imageLoader.loadPreview(resId, image, imageSize / 3, imageSize / 3);
                imageLoader.load(list.get(0), image, imageSize, imageSize);
            } else {
                imageLoader.load(resId, image, imageSize, imageSize);
                image.setSvgImageBitmap(null);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only records the slot. Returning false lets the touch go on, so the RecyclerView
            // listener or the scroll layout decides whether it was a tap.
            pendingPosition = position;
            return false;
        }
    }

    /**
     * With one span every item fits. With two, paintings (type 1) and ad tiles (type 4) take one
     * column, while spacers and the footer ad take the whole row.
     */
    public class ItemSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int pos) {
            if (gridMode) {
                return 1;
            } else {
                int type = adapter.getItemViewType(pos);
                if (type == 1 || type == 4) {
                    return 1;
                } else {
                    return 2;
                }
            }
        }
    }

    /**
     * View types are 5 for a spacer, 2 for the footer ad, 4 for an ad tile and 1 for a painting;
     * types 4 and 1 share PaintingViewHolder.
     */
    private class PaintingAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View view;
            if (viewType == 5) {
                view = new View(PaintingListActivity.this);
                view.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                        android.widget.AbsListView.LayoutParams.MATCH_PARENT, 1));
                viewHolder = new SpacerViewHolder(view);
            } else if (viewType == 2) {
                viewHolder = new RecyclerView.ViewHolder(new AdvView(PaintingListActivity.this)) {
                };
            } else {
                view = getLayoutInflater().inflate(R.layout.list_item, parent, false);
                view.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                        android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT));
                viewHolder = new PaintingViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == 1) {
                ((PaintingViewHolder) holder).bindPainting(position - 1);
            } else if (type == 4){
                ((PaintingViewHolder) holder).bindAd(position - 1);
            } else if (type == 5) {
                // When the top spacer is bound while a fling is settling, the list has reached the
                // top, so the bounce plays.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING && position == 0) {
                    animateScrollLayoutIn();
                }
            }
        }

        @Override
        public int getItemCount() {
            // paintings and ads, plus the top spacer, the footer ad view and the bottom spacer
            return adSlots.length + 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 10 slots, positions 0 and 12 are spacers, 11 is the footer, and 1 to
            // 10 map to slots 0 to 9.
            if (position == 0 || position == adSlots.length + 2) {
                // the top and bottom spacers
                return 5;
            }
            if (position == adSlots.length + 1) {
                // the footer ad view
                return 2;
            }
            if (adSlots[position - 1]) return 4;
            return 1;
        }

    }

    /**
     * Gives offsets only to painting and ad items, working on slot indexes.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing, sideMargin;

        public GridSpacingDecoration() {
            spacing = (int) getResources().getDimension(R.dimen.dimen_6dp);
            // Centers a 314dp-wide item: at 1080 px and density 3, 314dp is 942 px, which leaves
            // 69 px on each side.
            sideMargin = screenWidth - getResources().getDimensionPixelSize(R.dimen.dimen_314dp);
            sideMargin /= 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (!(adapter.getItemViewType(pos) == 4 || adapter.getItemViewType(pos) == 1)) {
                return;
            }
            pos -= 1;
            if (gridMode) {
                // With one column, each slot after the first gets a 24dp gap above it (spacing is
                // 6dp).
                if (pos > 0 && pos < adapter.getItemCount() - 1) {
                    outRect.top = spacing * 4;
                }
                outRect.left = outRect.right = sideMargin;
            } else {
                // With two columns, slots 0 and 1 form the first row and get no top gap; later
                // slots get 12dp.
                if (pos > 1 && pos < adapter.getItemCount() - 1) {
                    outRect.top = spacing * 2;
                }
                // Every slot spans one column, so even slots fall on the left and take 12dp left
                // and 6dp right, and odd slots the reverse; the gap between the columns is then
                // 12dp, the same as at the edges.
                if (pos % 2 == 0) {
                    outRect.left = (outRect.right = spacing) * 2;
                } else {
                    outRect.left = spacing;
                    outRect.right = spacing * 2;
                }
            }
        }
    }
}
