/*
 * Shows a drawing loaded into PathData and replays it one path group per step. Before the first
 * step, the whole picture is drawn as a bitmap. After that, each nextStep zooms the parent
 * PaintingView onto the next group, and when that 500 ms zoom ends, the group is traced by
 * animating percent from 0 to 1. updatePath and onDraw share percent, curStep and drawnSegments,
 * and onDraw paints the fully passed segments plus a partial path. Listeners hear onStep when a
 * trace ends or is cut short, and onFinished after the last group, while the parent zooms back
 * out; onDraw paints nothing until load has run.
 */
package com.teldarix.learn_to_draw.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.teldarix.learn_to_draw.svg.PathData;

import howtodraw.learntodraw.christmas.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SvgView extends View {
    /**
     * Holds the loaded paths; load reloads into this same instance, which only initPaint creates.
     */
    private PathData document;
    /**
     * Fraction 0..1 of the current group's length that is traced; PathAnimator animates it, and at
     * exactly 1 onDraw paints nothing.
     */
    private float percent;
    private Paint paint;
    /**
     * Index of the current path group; 0 until the first nextStep, then raised by one per call up
     * to getPathGroupCount() - 1.
     */
    private int curStep;
    /**
     * Count of segments of the current group drawn whole before partialPath; updatePath sets it.
     */
    private int drawnSegments;
    private Path partialPath;
    /**
     * True until the first nextStep and again after each load; while set, onDraw shows the whole
     * picture as one bitmap.
     */
    private boolean beforeStart = true;
    /**
     * Set once nextStep passes the last group, after which nextStep returns false until load
     * clears it.
     */
    private boolean finished = false;
    /**
     * Set by load(-1); nextStep then reports onFinished at once, and onDraw paints nothing.
     */
    private boolean empty = false;
    /**
     * Kept in a HashSet, so adding a listener twice has no effect and the call order is not fixed.
     */
    private Set<PaintListener> stepListeners;
    /**
     * Created afresh by each animateParentFit and animateParentReset; a nextStep made while
     * beforeStart is set goes through animateParentFit, which creates it before later calls read
     * it.
     */
    private ValueAnimator zoomAnimator;
    private boolean ready;
    private Bitmap highlightBitmap;
    private PathAnimator pathAnimator;

    /**
     * Sends onStep with the current step to every listener. PathAnimator calls it when a trace
     * ends, whether finished or cancelled, since Android calls onAnimationEnd after a cancel. The
     * zoom listener calls it directly when a reset is pending.
     */
    private PathAnimator.OnEndListener pathEndListener = new PathAnimator.OnEndListener() {
        @Override
        public void onEnd() {
            for (PaintListener stepListener : stepListeners) {
                stepListener.onStep(document.getPathGroups(), curStep);
            }
        }
    };

    /**
     * Filled by updatePath with the x,y position at the tip of the traced path; the same array is
     * reused on every update.
     */
    float[] tracedEndPos = new float[2];
    /**
     * Set by reset; while it is set, the next zoom to end sends onStep instead of starting a
     * trace, and that end clears it.
     */
    private boolean resetPending = false;//重置动画等待中

    /**
     * Created lazily, so one PathAnimator, and so one ObjectAnimator on this view, serves every
     * step.
     */
    public PathAnimator getPathAnimator() {
        if (pathAnimator == null) {
            pathAnimator = new PathAnimator(this);
        }
        return pathAnimator;
    }

    public SvgView(Context context) {
        this(context, null);
    }

    public SvgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initPaint runs once however the view is built.
     */
    public SvgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    //停止执行动画
    private void cancelPathAnimation() {
        PathAnimator pathAnimator = getPathAnimator();
        if (pathAnimator.isRunning()) {   //停止正在执行的reset动画
            pathAnimator.cancel();
            // Cleared only when a trace was actually stopped; otherwise it stays set for the zoom
            // listener to handle.
            resetPending = false;//取消reset命令等待
        }
    }
   //重置当前绘画状态，重新开始绘画
    public void reset() {
        // Set before the cancel, which clears it again if a trace was running.
        resetPending = true;
        cancelPathAnimation();
        // Percent 0 rebuilds an empty partialPath with drawnSegments 0, so the current group shows
        // as undrawn.
        setPercent(0);
    }
    private void initPaint() {
        document = new PathData();
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.svg_color));
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen_3dp));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        stepListeners = new HashSet<>();
        highlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hightlighter_draw);
    }

    public void setWidthHeight(int width, int height) {
        document.setWidth(width);
        document.setHeight(height);
    }

    /**
     * A resId of -1 marks an empty view and leaves the previous document data in place; either way
     * the step state returns to the start and ready is set.
     */
    public void load(int resId) {
        if (resId != -1) {
            empty = false;
            document.load(getContext(), resId);
            document.buildPaths();
            document.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen_3dp));
        } else {
            empty = true;
        }
        curStep = 0;
        drawnSegments = 0;
        beforeStart = true;
        finished = false;
        ready = true;
        // The redraw is posted, so invalidate runs from the UI thread's message queue after the
        // current work.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public int getCurStepPos() {
        return curStep;
    }

    public List<PathData.PathGroup> getPaths() {
        return document.getPathGroups();
    }

    /**
     * Advances one step and returns true, or false once finished; a running trace or zoom is cut
     * short first, so its step is still reported through onStep. Example with 3 groups: the first
     * call starts group 0, the next two move to groups 1 and 2, the fourth ends the drawing with
     * onFinished and a reset zoom, and a fifth returns false.
     */
    public boolean nextStep() {
        if(empty) {
            for (PaintListener stepListener : stepListeners) {
                stepListener.onFinished(false);
            }
            return true;
        }
        if(!beforeStart) {
            // Jumps the current trace to full length before any change of step, so onDraw stops
            // painting it.
            setPercent(1f);
        }
        if (beforeStart) {
            curStep = 0;
            beforeStart = false;
        } else if (curStep >= document.getPathGroupCount() - 1) {
            if (finished) {
                return false;
            }
            // Read before the cancels below. Listeners get an extra onStep only when a step was cut
            // short: a cancelled path animation sends it itself, a cut-short zoom through this loop.
            boolean animate = zoomAnimator.isRunning();
            if (getPathAnimator().isRunning()) {
                getPathAnimator().cancel();
                percent = 1f;
                invalidate();
            }
            if (zoomAnimator.isRunning()) {
                zoomAnimator.cancel();
            }
            // Set before the listeners run, so a nextStep made from inside a listener returns
            // false.
            finished = true;
            for (PaintListener stepListener : stepListeners) {
                if (animate) {
                    stepListener.onStep(document.getPathGroups(), curStep);
                }
                stepListener.onFinished(false);
            }
            // Zooms the parent back to scale 1 with no translation; this zoom has no end listener,
            // so no trace starts.
            animateParentReset();
            return true;
        } else {
            if(getPathAnimator().isRunning()||zoomAnimator.isRunning()) {//有一个动画在执行，立即停止执行并显示出来。
                if (getPathAnimator().isRunning()) {                       //画笔动画执行中
                    getPathAnimator().cancel(); // its end listener sends onStep
                }
                if (zoomAnimator.isRunning()) {                   //画布动画执行中
                    zoomAnimator.cancel();
                    for (PaintListener stepListener : stepListeners) {
                        stepListener.onStep(document.getPathGroups(), curStep);
                    }
                }
            }
            curStep++;
        }
        // When this zoom for the new group ends, it starts that group's trace unless it was
        // cancelled.
        animateParentFit();

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before load or for an empty document.
        if (!ready || empty) return;
        if (beforeStart) {
            canvas.drawBitmap(document.getBitmap(paint.getColor()), 0, 0, null);
        } else if (percent != 1f) {
            // Segments before drawnSegments are drawn whole; partialPath then adds the traced part
            // of the next segment.
            for (int j = 0; j < drawnSegments; j++) {
                try {
                    canvas.drawPath(document.getPathGroup(curStep).get(j).path, paint);
                } catch (Exception e) {
                }
            }
            canvas.drawPath(partialPath, paint);
        }
    }

    public void setBeforeStart(boolean beforeStart) {
        this.beforeStart = beforeStart;
    }

    /**
     * Must stay public and named setPercent, because PathAnimator's ObjectAnimator finds it by
     * reflection through the property name "percent"; each call rebuilds partialPath for curStep.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        updatePath();
        invalidate();
    }

    public void addStepListener(PaintListener stepListener) {
        this.stepListeners.add(stepListener);
    }

    /**
     * onFinished is always passed false by this class.
     */
    public interface PaintListener {
        void onStep(List<PathData.PathGroup> groups, int step);

        void onFinished(boolean svgFinish);
    }

    private void startPathAnimation() {
        PathAnimator pathAnimator = getPathAnimator();
        pathAnimator.setOnEndListener(pathEndListener);
        pathAnimator.setStartDelay(100);
        // Gives 80 ms for each whole unit of the square root of the group's length: a length of
        // 400 gives 20 × 80 = 1600 ms, and a length under 1 gives 0.
        pathAnimator.setDuration(80 * ((int) Math.sqrt(document.getPathGroups().get(curStep).getLength())));
        pathAnimator.start();
    }

    // Builds the part of the current step's path that corresponds to the current percent
    private void updatePath() {
        PathData.PathGroup group = document.getPathGroup(curStep);
        float total = group.getLength() * percent;
        float sum = 0f;
        drawnSegments = -1;
        partialPath = new Path();
        partialPath.rewind();
        // Walks the segment lengths until their running sum reaches total; the size bound stops at
        // the last segment even if rounding leaves total just above the full sum. Example: with
        // lengths 10, 20 and 30 and percent 0.5, total is 30 and the loop stops at index 1 with
        // sum 30, so segment 0 is drawn whole and segment 1 is cut from 0 to 20, its full length.
        do {
            sum += group.getLength(++drawnSegments);
        } while (total > sum && drawnSegments < group.size() - 1);
        // Takes back the last segment's length, so total - sum is the distance into that segment.
        sum -= group.getLength(drawnSegments);
        group.get(drawnSegments).measure.getSegment(0, total - sum, partialPath, true);
        group.get(drawnSegments).measure.getPosTan(total - sum, tracedEndPos, null);
        partialPath.rLineTo(0, 0);
    }

    private void animateParentFit() {
        final PathData.PathGroup group = document.getPathGroup(curStep);
        float[] pos = new float[2];
        // The bounding box starts at the group's first point, and every segment is then sampled at
        // steps of 1 along its length.
        group.get(0).measure.getPosTan(0, pos, null);
        float leftX = pos[0];
        float rightX = pos[0];
        float topY = pos[1];
        float bottomY = pos[1];
        for (int j = 0; j < group.size(); j++) {
            for (float i = 0; i < group.get(j).length; i += 1.0f) {
                group.get(j).measure.getPosTan(i, pos, null);
                if (leftX > pos[0]) {
                    leftX = pos[0];
                } else if (rightX < pos[0]) {
                    rightX = pos[0];
                }
                if (topY > pos[1]) {
                    topY = pos[1];
                } else if (bottomY < pos[1]) {
                    bottomY = pos[1];
                }
            }
        }
        final PaintingView parent = (PaintingView) getParent();
        final float translationX = parent.getTranslationX();
        final float translationY = parent.getTranslationY();

        final float scaleX = parent.getScaleX();
        float scaleXValue, scaleYValue;
        // Gives the scale at which the box fills 80% of the parent on the tighter axis: a 1000 by
        // 800 parent and a 200 by 100 box give 4 and 6.4, so 4 is used.
        scaleXValue = parent.getWidth() / (rightX - leftX) * 0.8f;
        scaleYValue = parent.getHeight() / (bottomY - topY) * 0.8f;
        final float scale;
        if (scaleXValue < scaleYValue) {
            scale = scaleXValue;
        } else {
            scale = scaleYValue;
        }
        final float targetScale;
        // Clamped to the range 1 to 6, so the picture is never shrunk below its normal size.
        if (1f > scale) {
            targetScale = 1f;
        } else if (scale < 6f) {
            targetScale = scale;
        } else {
            targetScale = 6f;
        }
        final float scaleDelta = targetScale - scaleX;
        // Deltas from the current translation to (parent size - box start - box end) / 2 ×
        // targetScale, which moves the box centre to the parent's centre when the parent scales
        // about its centre.
        final float translationXValue = (parent.getWidth() - leftX - rightX) / 2 * targetScale - translationX;
        final float translationYValue = (parent.getHeight() - topY - bottomY) / 2 * targetScale - translationY;
        // A fresh animator is made per step, so nextStep checks and cancels only the newest one.
        zoomAnimator = ValueAnimator.ofFloat(0, 1);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                parent.setTranslationX(translationX + translationXValue * value);
                parent.setTranslationY(translationY + translationYValue * value);
                // Both axes use the scaleX captured at the start, so the parent keeps the same
                // scale on x and y.
                parent.setScaleX(scaleX + scaleDelta * value);
                parent.setScaleY(scaleX + scaleDelta * value);
            }
        });
        zoomAnimator.addListener(new Animator.AnimatorListener() {
            // One flag per zoom, since each call builds a new listener.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(resetPending) {      //重置动画，直接通知绘画动画执行
                    if (pathEndListener != null) {
                        pathEndListener.onEnd();
                    }
                    resetPending = false;
                }else if (!cancelled) {   // a zoom cut short by nextStep traces nothing
                    startPathAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        zoomAnimator.setDuration(500);
        zoomAnimator.start();
    }

    private void animateParentReset() {
        // The parent must be a PaintingView here, as in animateParentFit, or the cast throws.
        final PaintingView parent = (PaintingView) getParent();
        final float translationX = parent.getTranslationX();
        final float translationY = parent.getTranslationY();
        final float scaleX = parent.getScaleX();
        zoomAnimator = ValueAnimator.ofFloat(0, 1);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                parent.setTranslationX(translationX - translationX * value);
                parent.setTranslationY(translationY - translationY * value);
                parent.setScaleX(scaleX + (1 - scaleX) * value);
                parent.setScaleY(scaleX + (1 - scaleX) * value);
            }
        });
        zoomAnimator.setDuration(500);
        zoomAnimator.start();
    }

    public Bitmap getSvgBitmap() {
        return document.getBitmap(paint.getColor());
    }

    /**
     * Keeps the settings for the next trace and applies them to a single ObjectAnimator on start,
     * so changes take effect only from the following start.
     */
    public static class PathAnimator {
        private final ObjectAnimator animator;

        private int duration = 350;
        private int startDelay = 0;
        private Interpolator interpolator;

        public PathAnimator(SvgView view) {
            // Animates the view's percent property from 0 to 1, calling setPercent on each frame.
            animator = ObjectAnimator.ofFloat(view, "percent", 0, 1);
        }

        public void start() {
            animator.setDuration(duration);
            // With interpolator left null, Android uses linear timing.
            animator.setInterpolator(interpolator);
            animator.setStartDelay(startDelay);
            animator.start();
        }

        public PathAnimator setStartDelay(int startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        public PathAnimator setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * The inner listener is added to the animator only on the first call; later calls just
         * swap the callback it forwards to.
         */
        public PathAnimator setOnEndListener(OnEndListener listener) {
            this.onEndListener = listener;
            if(this.listener == null) {
                this.listener = new PathAnimatorListener();
                animator.addListener(this.listener);
            }
            return this;
        }

        private PathAnimatorListener listener;
        private OnEndListener onEndListener;
        private OnStartListener onStartListener;

        public boolean isRunning() {
            return animator.isRunning();
        }
        public void cancel() {
            animator.cancel();
        }

        private class PathAnimatorListener implements Animator.AnimatorListener{
            @Override
            public void onAnimationEnd(Animator animator) {
                if(onEndListener != null) {
                    onEndListener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if(onStartListener != null) {
                    onStartListener.onStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }

        public  interface OnEndListener {
            void onEnd();
        }

        public interface OnStartListener {
            void onStart();
        }
    }
}
