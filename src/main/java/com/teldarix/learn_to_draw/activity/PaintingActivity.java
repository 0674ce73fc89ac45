/*
 * Runs the screen where the user follows a step-by-step drawing and then colours it, or goes
 * straight to colouring an SVG resource or a saved painting. Launch extras choose the mode, the
 * resource id, the saved painting name and the key in the shared path map. PaintingView does the
 * drawing and reports back through the listener callbacks here, while the pens and the colour
 * selector feed it a brush and a colour. A main-thread Handler runs the delayed hint bounces and
 * painting resets, and finishes each save: the save itself runs on a worker thread that writes PNG
 * files and the path map, then posts back so the save dialog can open. The fields saved,
 * firstStep, coloring and nextStepActive decide what back presses, head icons and hint animations
 * do.
 */
package com.teldarix.learn_to_draw.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.teldarix.learn_to_draw.AppState;
import com.teldarix.learn_to_draw.ConfigPrefs;
import com.teldarix.learn_to_draw.brush.ChuSeXian;
import com.teldarix.learn_to_draw.brush.Crayon;
import com.teldarix.learn_to_draw.brush.Eraser;
import com.teldarix.learn_to_draw.dialog.SaveDialog;
import com.teldarix.learn_to_draw.dialog.ConfirmDialog;
import com.teldarix.learn_to_draw.util.AppSessionHelper;
import com.teldarix.learn_to_draw.util.FileStorage;
import com.teldarix.learn_to_draw.util.ImageExporter;
import com.teldarix.learn_to_draw.util.ImageLoader;
import com.teldarix.learn_to_draw.util.PrefsHelper;
import com.teldarix.learn_to_draw.view.ColorSelectorView;
import com.teldarix.learn_to_draw.view.PaintingView;
import com.teldarix.learn_to_draw.view.PenView;
import com.teldarix.learn_to_draw.widget.AnimationEndListener;
import com.teldarix.learn_to_draw.widget.PenEnum;
import com.ew.sdk.SDKAgent;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;

import howtodraw.learntodraw.christmas.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as the listener for pen selection, PaintingView progress callbacks, colour changes and
 * clicks on the to-colour and go-colouring buttons, which all route through onClick.
 */
public class PaintingActivity extends BaseActivity implements PenView.PenSelectListener,
        PaintingView.PaintingListener, ColorSelectorView.OnColorChangeListener, View.OnClickListener {

    /**
     * Message codes for the handler: 3 resets the painting, 4 ends a save, 5 runs one hint bounce,
     * and 6 closes the progress dialog and the screen.
     */
    private static final int MSG_RESET_PAINTING = 3;
    private ColorSelectorView colorSelector;
    /**
     * All pens from both tool sets share one listener and receive every colour change. Being a
     * set, a pen found twice is stored only once.
     */
    private Set<PenView> penViews;
    private PenView currentPen;
    private PaintingView paintingView;
    /**
     * The mode the screen was launched in. It stays fixed, unlike coloring, which flips when the
     * user moves from drawing to colouring and back.
     */
    private boolean colorMode;
    /**
     * Cleared by resetToolbar whenever the painting changes again, so a later back press asks
     * about saving once more.
     */
    private boolean saved = false;
    /**
     * True until the first tap on the start button. Back presses skip the save prompt while it
     * holds, and colour mode clears it at once.
     */
    private boolean firstStep = true;
    /**
     * Chooses which tool set and brush setupTools applies, and which bitmaps getBitmap and
     * saveDrawing take.
     */
    private boolean coloring = false;
    /**
     * A Handler built with no Looper binds to the thread that creates the activity, so messages
     * posted from the save thread run their UI work on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET_PAINTING:
                    paintingView.resetPainting();
                    break;
                // Arrives from saveDrawing once the files are written. The interstitial flag was
                // set by startSave before the save began. When it is set, the save dialog opens
                // only after the confirm dialog is dismissed, and the flag is cleared so it fires
                // once.
                case 4:
                    savingDialog.dismiss();
                    if (AppState.showInterstitialAfterSave) {
                        ConfirmDialog.Builder builder = AppSessionHelper
                                .createConfirmBuilder(PaintingActivity.this);
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showSaveDialog();
                            }
                        });
                        builder.show();
                        AppState.showInterstitialAfterSave = false;
                    } else {
                        showSaveDialog();
                    }
                    saved = true;
                    break;
                // Message 5 is sent with a one-second delay, both from onCreate and at the end of
                // each bounce, which keeps the hint repeating.
                case 5:
                    bounceNextStep();
                    break;
                case 6:
                    savingDialog.dismiss();
                    finish();
                    break;
            }
        }
    };
    /**
     * Gates bounceNextStep: a pending message 5 does nothing while this is false.
     */
    private boolean nextStepActive = true;
    private int resId;
    /**
     * Name of the saved painting, without extension. It is null for a new drawing until the first
     * save sets it, so later saves overwrite the same files.
     */
    private String painting;
    /**
     * Key in the shared path map under which a new painting's file path is listed.
     */
    private String resName;
    private AppEventsLogger eventLogger;

    /**
     * Leaves at once when nothing needs saving, that is after a save or before drawing starts.
     * Otherwise it asks first: saving leads on to the save dialog, and declining logs the event
     * and calls the superclass directly, because calling this override again would reopen the
     * prompt.
     */
    @Override
    public void onBackPressed() {
        if (saved || firstStep) {
            super.onBackPressed();
        } else {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setMessage(R.string.is_save_draw);
            builder.setPositiveButton(R.string.save);
            builder.setNegativeButton(R.string.not_save);
            builder.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        startSave();
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        MobclickAgent.onEvent(PaintingActivity.this, "exit_without_save");
                        eventLogger.logEvent("exit_without_save");
                        PaintingActivity.super.onBackPressed();
                    }
                    // Runs for either button, so the prompt closes before the save's progress
                    // dialog or the finishing screen takes over.
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Clicking either the to-colour icon or the go-colouring button switches to colouring.
     * Removing both listeners stops repeat taps from resetting the painting again, and clearing
     * nextStepActive ends the hint bounces.
     */
    @Override
    public void onClick(View v) {
        nextStepActive = false;
        setColoringMode(true);
        MobclickAgent.onEvent(this, "to_color");
        eventLogger.logEvent("to_color");
        findViewById(R.id.tocolor).setOnClickListener(null);
        findViewById(R.id.nextstep).setOnClickListener(null);
        findViewById(R.id.nextstep).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painting);
        eventLogger = AppEventsLogger.newLogger(this);
        paintingView = findViewById(R.id.painting_view);
        // A missing colorMode extra means colour mode, and a missing resId arrives as 0.
        colorMode = getIntent().getBooleanExtra("colorMode", true);
        resId = getIntent().getIntExtra("resId", 0);
        resName = getIntent().getStringExtra("resName");
        painting = getIntent().getStringExtra("painting");
        initPenViews();
        if (colorMode) {
            firstStep = false;
            // With neither a resource nor a saved painting there is nothing to colour. finish()
            // only asks the system to close the screen, so the rest of onCreate still runs.
            if (resId == 0 && painting == null) {
                finish();
            } else if (resId == 0) {
                paintingView.setPainting(painting);
            }
            findViewById(R.id.nextstep).setVisibility(View.GONE);
        }
        setupTools(colorMode);
        paintingView.setColorMode(colorMode);
        paintingView.setSvgResId(resId);
        paintingView.setPaintingListener(this);

        TextView textView = findViewById(R.id.nextstep);
        if (ConfigPrefs.getBoolean("shadow", false)){
            // On versions newer than JELLY_BEAN the view's current shadow radius and offset are
            // kept and only the colour changes. On older versions a fixed 5 px radius with no
            // offset is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                textView.setShadowLayer(textView.getShadowRadius(), textView.getShadowDx(),
                        textView.getShadowDy(), ConfigPrefs.getColor("start_shadow_color"));
            } else {
                textView.setShadowLayer(5.0f, 0.0f, 0.0f, ConfigPrefs.getColor("start_shadow_color"));
            }
        }

        if (colorMode) {
            setColoringMode(true);
        }

        // A resId of -1 hides the step button and sends no bounce message, so the hint never
        // starts for it.
        if (resId == -1) {
            findViewById(R.id.nextstep).setVisibility(View.GONE);
        } else {
            handler.sendEmptyMessageDelayed(5, 1000l);
        }

        // The ad SDK's interstitial is shown on entry only when neither ad flag is set.
        if (!AppState.noAds && !AppState.adsDisabled) {
            SDKAgent.showInterstitial("main");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any bounce message still queued from starting another animation after the screen
        // is gone.
        nextStepActive = false;
        paintingView.release();
    }

    public void onHeadIconClick(View v) {
        // Stays null for skip_to_end and for unknown ids, so nothing is logged to either analytics
        // service for those.
        String event = null;
        switch (v.getId()) {
            case R.id.camera:
                event = "camera";
                startSave();
                break;
            case R.id.back_to_draw:
                ImageView imageView;
                // While colouring, this button goes back to drawing. Setting hintCount to 1000
                // makes showColorButton take its first branch: it shows the to-colour icon
                // straight away instead of replaying the go-colouring hint.
                if (coloring) {
                    event = "back_to_draw";
                    hintCount = 1000;
                    setColoringMode(false);
                    paintingView.clear();
                    showColorButton();
                } else {
                    event = "back_to_list";
                    onBackPressed();
                }
                break;
            case R.id.skip_to_end:
                // Both buttons hide until PaintingView calls showNextStep or showColorButton
                // again.
                v.setVisibility(View.INVISIBLE);
                findViewById(R.id.nextstep).setVisibility(View.INVISIBLE);
                paintingView.skipToEnd();
                break;
            case R.id.nextstep:
                // The first tap turns the start button into the next-step button and ends the
                // start hint. Every tap after that only logs next_step. Either way the button
                // hides while a step plays.
                if (firstStep) {
                    event = "start_draw";
                    firstStep = false;
                    TextView textView = findViewById(R.id.nextstep);
                    textView.setText(R.string.next_step);
                    if (ConfigPrefs.getBoolean("shadow", false)){
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            textView.setShadowLayer(textView.getShadowRadius(), textView.getShadowDx(),
                                    textView.getShadowDy(), ConfigPrefs.getColor("next_step_shadow_color"));
                        } else {
                            textView.setShadowLayer(5.0f, 0.0f, 0.0f, ConfigPrefs.getColor("next_step_shadow_color"));
                        }
                    }
                    textView.setBackgroundResource(R.drawable.btn_nextstep_selector);
                    nextStepActive = false;
                } else {
                    event = "next_step";
                }
                findViewById(R.id.skip_to_end).setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
                paintingView.startPainting();
                break;
            case R.id.redo:
                event = "redo";
                // redo() returns a code for the icons. 1 means redo is now exhausted, 2 means undo
                // became possible and redo is exhausted, and 3 means undo became possible with
                // more left to redo. Any other value leaves the icons as they are.
                switch (paintingView.redo()) {
                    case 1:
                        imageView = findViewById(R.id.redo);
                        imageView.setImageResource(R.drawable.ic_redo_disable);
                        break;
                    case 2:
                        imageView = findViewById(R.id.undo);
                        imageView.setImageResource(R.drawable.ic_undo_selector);
                        imageView = findViewById(R.id.redo);
                        imageView.setImageResource(R.drawable.ic_redo_disable);
                        break;
                    case 3:
                        imageView = findViewById(R.id.undo);
                        imageView.setImageResource(R.drawable.ic_undo_selector);
                        break;
                }
                break;
            case R.id.undo:
                event = "undo";
                // Mirrors redo: 1 means undo is exhausted, 2 means undo is exhausted and redo
                // became possible, and 3 means redo became possible with more left to undo.
                switch (paintingView.undo()) {
                    case 1:
                        imageView = findViewById(R.id.undo);
                        imageView.setImageResource(R.drawable.ic_undo_disable);
                        break;
                    case 2:
                        imageView = findViewById(R.id.undo);
                        imageView.setImageResource(R.drawable.ic_undo_disable);
                        imageView = findViewById(R.id.redo);
                        imageView.setImageResource(R.drawable.ic_redo_selector);
                        break;
                    case 3:
                        imageView = findViewById(R.id.redo);
                        imageView.setImageResource(R.drawable.ic_redo_selector);
                        break;
                }
                break;
        }
        if (event != null) {
            MobclickAgent.onEvent(this, event);
            eventLogger.logEvent(event);
        }
    }

    /**
     * The ViewSwitcher's first child holds the coloring tools and its next child holds the drawing
     * tools. The first pen of the chosen set becomes current, and its colour is applied before the
     * brush starts.
     */
    private void setupTools(boolean colorMode) {
        ViewSwitcher tools = findViewById(R.id.tools);
        // Each call resets the current pen to the first pen of the set being shown, so selections
        // made in the other mode are not carried over.
        currentPen = findViewById(colorMode ? R.id.color_pen_1 : R.id.draw_pen_1);
        colorSelector = findViewById(colorMode ? R.id.color_selector
                : R.id.color_selector_draw);
        colorSelector.setOnColorChangeListener(this);
        if (colorMode) {
            tools.setDisplayedChild(0);
            paintingView.setBrushName(Crayon.class.getName());
        } else {
            paintingView.setBrushName(ChuSeXian.class.getName());
            tools.setDisplayedChild(1);
        }
        // Turns off any bucket mode left over from the other tool set before the pen's colour is
        // applied.
        paintingView.setBucketMode(false);
        paintingView.setColor(currentPen.getColor());
        // After one second the current pen receives a click through its own onClick. The field is
        // read when the Runnable runs, so a pen chosen within that second is the one clicked.
        tools.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPen.onClick(null);
            }
        }, 1000l);
    }

    /**
     * Starts far below zero so that bounces during the drawing steps never reach the count of 3
     * that triggers animateToColorButton. showColorButton resets it to 0 for the go-colouring
     * hint.
     */
    private int hintCount = -100000;

    /**
     * Grows the go-colouring button to 1.2x over 100 ms, then over 200 ms moves its centre onto
     * the to-colour icon's centre. Its scale shrinks to the icon's size and its alpha falls to
     * 0.5. At the end it hides and showColorButton runs again with hintCount at 3.
     */
    private void animateToColorButton() {
        final View end = findViewById(R.id.tocolor);
        final View nextStepView = findViewById(R.id.nextstep);
        AnimatorSet set = new AnimatorSet();
        final float maxScale = 1.2f;
        ValueAnimator grow = ValueAnimator.ofFloat(1.0f, maxScale);
        grow.setDuration(100L);
        grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                nextStepView.setScaleX(scale);
                nextStepView.setScaleY(scale);
            }
        });
        // The centre offset uses layout positions, and halving the widths is integer division. For
        // example, with the icon centred at x = 530 and the button at x = 300, dx is 230.
        final float dx = end.getLeft() + end.getWidth() / 2 - nextStepView.getLeft()
                - nextStepView.getWidth() / 2;
        final float dy = end.getTop() + end.getHeight() / 2 - nextStepView.getTop()
                - nextStepView.getHeight() / 2;
        // At f = 1 the scale reaches maxScale minus this ratio, the icon-to-button size ratio.
        // Worked example: a button 200 px wide and an icon 60 px wide give a ratio of 1.2 − 0.3 =
        // 0.9, so the final scale is 0.3 and the button ends 60 px wide.
        final float widthRatio = maxScale - (float) end.getWidth() / nextStepView.getWidth();
        final float heightRatio = maxScale - (float) end.getHeight() / nextStepView.getHeight();
        ValueAnimator move = ValueAnimator.ofFloat(0.0f, 1.0f);
        move.setDuration(200L);
        move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                nextStepView.setTranslationX(f * dx);
                nextStepView.setTranslationY(f * dy);
                nextStepView.setScaleX(maxScale - f * widthRatio);
                nextStepView.setScaleY(maxScale - f * heightRatio);
                nextStepView.setAlpha(1.0f - f * 0.5f);
            }
        });
        set.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                nextStepActive = false;
                nextStepView.setVisibility(View.GONE);
                showColorButton();
            }
        });
        // Chaining the two makes the move start only after the grow finishes. The listener on the
        // set fires once, after both have ended.
        set.play(grow).before(move);

        set.start();
    }

    private void initPenViews() {
        penViews = new HashSet<PenView>();
        LinearLayout linear = findViewById(R.id.pen_linear);
        // Each child of pen_linear is cast to PenView, so any other kind of child view would throw
        // a ClassCastException here.
        for (int i = 0; i < linear.getChildCount(); i++) {
            penViews.add((PenView) linear.getChildAt(i));
        }
        penViews.add(findViewById(R.id.draw_pen_1));
        penViews.add(findViewById(R.id.draw_pen_2));
        for (PenView pv : penViews) {
            pv.setPenSelectListener(this);
        }
        // The switcher animates between the colouring tools (child 0) and the drawing tools (child
        // 1) when setupTools changes the displayed child.
        ViewSwitcher tools = findViewById(R.id.tools);
        tools.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_in));
        tools.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_out));
    }

    private boolean shouldShowInterstitial() {
        // The save counter is stored and incremented on every call, before the check.
        int count = PrefsHelper.getInt(this, "counter", 0);
        count++;
        PrefsHelper.putInt(this, "counter", count);
        // true on the 3rd, 6th, 12th, ... save
        for (int i = 0; i < 6; i++) {
            // The counter is compared with 3 << i for i from 0 to 5, that is 3, 6, 12, 24, 48 and
            // 96. From the 97th save on, this never returns true.
            if (count == 3 << i) {
                return true;
            }
        }
        return false;
    }

    private void bounceNextStep() {
        // Also returns when the hint has been turned off since message 5 was queued, which ends
        // the cycle because no new message is sent.
        if (!nextStepActive) {
            return;
        }
        // The keyframes 0, 0, −40, 10, 0 hold the button still at first, lift it 40 px, overshoot
        // 10 px below and settle it back. The accelerate interpolator warps their spacing over the
        // one second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.nextstep),
                "translationY", 0f, 0f, -40f, 10f, 0f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1000l);
        animator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Queues the next bounce one second after this one ends, so bounces repeat about
                // every two seconds.
                handler.sendEmptyMessageDelayed(5, 1000l);
                hintCount++;
                // Once showColorButton has set hintCount to 0, the third finished bounce cancels
                // the queued bounce and swaps in the fly-to-icon animation.
                if (hintCount == 3) {
                    handler.removeMessages(5);
                    animateToColorButton();
                }
            }
        });
        animator.start();
    }

    private void showSaveDialog() {
        SaveDialog.Builder builder = new SaveDialog.Builder(this);
        // The preview comes from the same bitmap choice as the saved PNG, which depends on
        // coloring.
        builder.setImage(paintingView.getBitmap(coloring));
        builder.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                switch (which) {
                    // Both navigation buttons use CLEAR_TOP, so an existing copy of the target
                    // screen further back in the task is reused and the screens above it are
                    // closed.
                    case R.id.dialog_positive:
                        MobclickAgent.onEvent(PaintingActivity.this, "save_new_work");
                        eventLogger.logEvent("save_new_work");
                        intent = new Intent(PaintingActivity.this, PaintingListActivity.class);
                        intent.putExtra("colorMode", colorMode);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                        break;
                    case R.id.dialog_negative:
                        MobclickAgent.onEvent(PaintingActivity.this, "save_my_work");
                        eventLogger.logEvent("save_my_work");
                        intent = new Intent(PaintingActivity.this, WorksActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                        break;
                    // Any other button id goes to the exporter with the PNG path written by
                    // saveDrawing. Nothing happens when the painting has no name yet or the images
                    // folder is missing.
                    default:
                        if (!TextUtils.isEmpty(painting)) {
                            File dir = new File(getFilesDir(), "images");
                            if (!dir.exists()) {
                                return;
                            }
                            ImageExporter.exportImage(dialog, which, PaintingActivity.this,
                                    dir.getAbsolutePath() + File.separator + painting + ".png");
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Called by PaintingView when the painting changes. The screen counts as unsaved again: undo
     * becomes available, redo is cleared and the camera icon is re-enabled.
     */
    @Override
    public void resetToolbar() {
        saved = false;
        ImageView imageView = findViewById(R.id.undo);
        imageView.setImageResource(R.drawable.ic_undo_selector);
        imageView = findViewById(R.id.redo);
        imageView.setImageResource(R.drawable.ic_redo_disable);
        imageView = findViewById(R.id.camera);
        imageView.setImageResource(R.drawable.ic_camera_selector);
    }

    @Override
    public void hideSkipButton() {
        findViewById(R.id.skip_to_end).setVisibility(View.INVISIBLE);
    }

    /**
     * Writes on a new thread so the progress dialog stays responsive. The main thread hears the
     * save has finished only through message 4.
     */
    public void saveDrawing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new drawing is named by the current time in milliseconds. A re-save keeps the
                // existing name and overwrites its files.
                String name = System.currentTimeMillis() + "";
                if (painting != null) {
                    name = painting;
                }
                File dir = new File(getFilesDir(), "images");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File file = new File(dir, name + ".png");
                Bitmap bitmap = paintingView.getBitmap(coloring);
                FileStorage.saveBitmap(bitmap, file);
                HashMap<String, ArrayList<String>> map = MainActivity.getSvgMap();
                // For a new painting, the PNG path is placed first in the list for resName, and
                // the list is created if missing. For an existing one, any list that already holds
                // the path has it moved to the front, so the latest work sorts first.
                if (map != null) {
                    if (painting == null) {
                        ArrayList<String> list = map.get(resName);
                        if (list == null) {
                            list = new ArrayList<String>();
                            map.put(resName, list);
                        }
                        list.add(0, file.getAbsolutePath());
                    } else {
                        String filePath = file.getAbsolutePath();
                        for (Object key : map.keySet()) {
                            ArrayList<String> list = map.get(key);
                            for (int i = 0; i < list.size(); i++) {
                                if (filePath.equals(list.get(i))) {
                                    list.add(0, list.remove(i));
                                    break;
                                }
                            }
                        }
                    }
                    // The whole map is rewritten to the svg_map file after each save, and the file
                    // is created first if it does not exist.
                    File mapFile = new File(getFilesDir(), "svg_map");
                    if (!mapFile.exists()) {
                        try {
                            mapFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    FileStorage.saveMap(map, mapFile.getAbsolutePath());
                }
                // Besides the PNG, a folder named after the painting keeps two layer bitmaps,
                // track and color, so the work can be reopened.
                File savingDir = new File(getFilesDir(), name);
                savingDir.mkdir();
                File trackFile = new File(savingDir, "track");
                File colorFile = new File(savingDir, "color");
                bitmap = paintingView.getColorBitmap();
                // The colour layer goes to color while colouring and to track while drawing. The
                // track layer goes to the other file.
                FileStorage.saveBitmap(bitmap, coloring ? colorFile : trackFile);
                // When drawing with no track layer yet, a transparent ARGB_8888 bitmap the size of
                // the colour layer fills the color file, so both files exist.
                if (!coloring && paintingView.getTrackBitmap() == null) {
                    Bitmap transparent = Bitmap.createBitmap(paintingView.getColorBitmap()
                            .getWidth(), paintingView.getColorBitmap().getHeight(),
                            Bitmap.Config.ARGB_8888);
                    FileStorage.saveBitmap(transparent, colorFile);
                } else {
                    FileStorage.saveBitmap(paintingView.getTrackBitmap(), coloring ? trackFile
                            : colorFile);
                }
                ImageLoader.getInstance().refreshMedia(file.getAbsolutePath());
                // Stores the chosen name, so the save dialog's export option and later saves refer
                // to these same files.
                painting = name;
                handler.sendEmptyMessage(4);
            }
        }).start();
    }

    private ProgressDialog savingDialog;

    /**
     * The interstitial decision is made, and the save counter advanced, before the save starts.
     * The progress dialog cannot be closed by an outside tap and stays up until message 4 or 6
     * dismisses it.
     */
    public void startSave() {
        AppState.showInterstitialAfterSave = shouldShowInterstitial();
        savingDialog = new ProgressDialog(this);
        savingDialog.setMessage(getResources().getString(R.string.saving));
        savingDialog.setCanceledOnTouchOutside(false);
        savingDialog.show();
        saveDrawing();
    }

    /**
     * Called by PaintingView when the current step has finished playing, so the user can move on.
     */
    @Override
    public void showNextStep() {
        findViewById(R.id.nextstep).setVisibility(View.VISIBLE);
    }

    /**
     * A colour from the selector tints every pen in both tool sets, not only the visible ones, and
     * becomes the painting colour.
     */
    @Override
    public void onColorChange(int newColor) {
        for (PenView pv : penViews) {
            pv.setColor(newColor);
        }
        paintingView.setColor(newColor);
    }

    /**
     * Entering or leaving colouring starts a fresh undo history, so both icons are disabled. The
     * to-colour icon shows only while drawing.
     */
    public void setColoringMode(boolean mode) {
        ImageView imageView = findViewById(R.id.undo);
        imageView.setImageResource(R.drawable.ic_undo_disable);
        imageView = findViewById(R.id.redo);
        imageView.setImageResource(R.drawable.ic_redo_disable);
        coloring = mode;
        findViewById(R.id.tocolor).setVisibility(coloring ? View.INVISIBLE : View.VISIBLE);
        setupTools(coloring);
        if (coloring) {
            // Posted rather than called directly, so the reset runs on a later turn of the main
            // loop, after the tool switch.
            handler.sendEmptyMessage(MSG_RESET_PAINTING);
            if (!AppState.noAds) {
                long now = System.currentTimeMillis();
                // Limits interstitials to one per 30 000 ms, that is 30 seconds. For example, if
                // one was shown at t, a switch at t + 20 s shows none and a switch at t + 31 s
                // shows one. Only the noAds flag is checked here.
                if (now - AppState.lastInterstitialTime > 30000) {
                    SDKAgent.showInterstitial("main");
                    AppState.lastInterstitialTime = now;
                }
            }
        }
    }

    @Override
    public boolean onPenSelected(PenEnum pen, PenView penView) {
        boolean eraser = false;
        // The eraser gets its own brush, and the pen colour is not applied. Bucket mode keeps the
        // current brush and only fills. Any other pen sets the brush class named by the enum and
        // turns bucket mode off.
        if (pen == PenEnum.Eraser) {
            paintingView.setEraserMode(true);
            paintingView.setBrushName(Eraser.class.getName());
            eraser = true;
        } else if (pen == PenEnum.Bucket) {
            paintingView.setBucketMode(true);
        } else {
            paintingView.setBrushName(pen.getClsName());
            paintingView.setBucketMode(false);
        }
        boolean selected = false;
        for (PenView pv : penViews) {
            if (pv.isActive() || selected) {
                selected = true;
            }
        }
        currentPen = penView;
        // Applying the pen's colour to the selector keeps the selector in step with the pen.
        if (!eraser) {
            paintingView.setColor(penView.getColor());
            colorSelector.setSelectedColor(currentPen.getColor());
        }
        currentPen.activate();
        // Always returns false.
        return false;
    }

    @Override
    public void showColorButton() {
        // The finished drawing starts a new history, so undo and redo have nothing to take back.
        ((ImageView) findViewById(R.id.undo)).setImageResource(R.drawable.ic_undo_disable);
        ((ImageView) findViewById(R.id.redo)).setImageResource(R.drawable.ic_redo_disable);
        // Takes this branch when the hint has already played, since hintCount is 3 after the fly
        // animation or 1000 after going back to draw, or when resId is −1: the to-colour icon
        // appears at once and opens colouring.
        if (hintCount >= 0 || resId == -1) {
            ImageView imageView = findViewById(R.id.tocolor);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
        } else {
            TextView textView = findViewById(R.id.nextstep);
            findViewById(R.id.skip_to_end).setVisibility(View.INVISIBLE);
            textView.setText(R.string.go_coloring);
            if (ConfigPrefs.getBoolean("shadow", false)){
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    textView.setShadowLayer(textView.getShadowRadius(), textView.getShadowDx(),
                            textView.getShadowDy(), ConfigPrefs.getColor("go_coloring_shadow_color"));
                } else {
                    textView.setShadowLayer(5.0f, 0.0f, 0.0f, ConfigPrefs.getColor("go_coloring_shadow_color"));
                }
            }
            textView.setBackgroundResource(R.drawable.btn_gocoloring_selector);
            textView.setOnClickListener(this);
            textView.setVisibility(View.VISIBLE);
            nextStepActive = true;
            hintCount = 0;
            bounceNextStep();
        }
    }
}
