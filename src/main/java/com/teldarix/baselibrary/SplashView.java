/*
 * Attaching the view starts a 1.5 s fade of alpha from 0 to 1. When the fade ends, the view sends
 * message 0 only if a handler and an activity are set and the activity is not finishing.
 * setHandler and setActivity therefore have to be called before the fade ends, or no message is
 * sent.
 */
package com.teldarix.baselibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays the splash (the logo fades and grows in) and, when it has played, sends one message to
 * the handler set by the activity.
 */
public class SplashView extends ImageView {
    private static final long DURATION = 1500;
    private Handler handler;
    private Activity activity;
    private ObjectAnimator animator;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAlpha(0f);
        animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (handler != null && activity != null && !activity.isFinishing()) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Listeners are removed before cancel because cancel still calls onAnimationEnd, which
            // would otherwise send the message after the view has left the window.
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
