/*
 * startAnimation runs a 3 s ValueAnimator that repeats forever, and its value, progress from 0 to
 * 1, sets how far across the width onDraw draws. startAnimation calls stopAnimation first, so a
 * restart cancels the old animator and never leaves two running. Redraws stop while a set activity
 * is finishing, but the animator keeps running until stopAnimation.
 */
package com.teldarix.baselibrary;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home screen's animation: a pencil tip draws a wave line across the view, over and over,
 * while the activity is started.
 */
public class HomeAnimatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private Activity activity;
    private float progress;

    public HomeAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 6dp stroke is scaled by density, so the line looks equally thick on every screen.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void startAnimation() {
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                if (activity == null || !activity.isFinishing()) {
                    invalidate();
                }
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The width is cut into 24 segments, and only whole segments up to end are drawn. The line
        // therefore grows in steps of w/24 while the dot moves smoothly.
        float step = w / 24f;
        float end = w * progress;
        paint.setColor(0xFF3F51B5);
        for (float x = 0; x + step <= end; x += step) {
            canvas.drawLine(x, wave(x, w, h), x + step, wave(x + step, w, h), paint);
        }
        paint.setColor(0xFFFF7043);
        canvas.drawCircle(end, wave(end, w, h), paint.getStrokeWidth() * 1.5f, paint);
    }

    private static float wave(float x, int w, int h) {
        // The sine completes two periods across the width, centred at h/2 with amplitude h/4. For
        // example, at x = w/8 the angle is π/2, so y = h/2 + h/4 = 3h/4.
        return h / 2f + (float) Math.sin(x / w * 4 * Math.PI) * h / 4f;
    }
}
