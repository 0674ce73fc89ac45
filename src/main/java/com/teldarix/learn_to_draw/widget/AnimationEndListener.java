package com.teldarix.learn_to_draw.widget;

import android.animation.Animator;

/**
 * An AnimatorListener for callers that only need the end.
 */
public abstract class AnimationEndListener implements Animator.AnimatorListener {
    /**
     * Left empty so subclasses write only onAnimationEnd, which also follows a cancel.
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
