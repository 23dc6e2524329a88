/*
 * Animates views in three ways: two 300 ms property animations that turn a view's rotation from
 * its current angle to 0 or to 180 degrees, and an endless view animation that spins a view around
 * its centre while scaling it. Each call builds a fresh animator, and a null view gets no
 * animation.
 */
package com.dorbetro.common.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public class AnimationHelper {

    public AnimationHelper() {
    }

    /**
     * Starts from the view's current rotation, so a view resting at 180 turns back to 0 over 300
     * ms, and a view already at 0 runs the full duration with no visible change.
     */
    public static void resetRotation(View view, AnimatorListenerAdapter adapter) {
        if (view != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view,"rotation",view.getRotation(),0f);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            if (adapter != null) {
                animator.addListener(adapter);
            }
        }
    }

    /**
     * Same as resetRotation but aimed at 180, so a view at 90 turns the remaining 90 degrees in
     * 300 ms.
     */
    public static void rotateToFlipped(View view, AnimatorListenerAdapter adapter) {
        if (view != null){
            ObjectAnimator animator = ObjectAnimator.ofFloat(view,"rotation",view.getRotation(),180f);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            if (adapter != null) {
                animator.addListener(adapter);
            }
        }
    }

    /**
     * 启动自旋转并放大缩小的动画效果（无限往返重复）
     */
    public static void startSpinning(View view) {

        // Both child animations pivot on the view's centre, half its own width and height, and
        // take the set's 5000 ms duration.
        AnimationSet animationSet = new AnimationSet(true);
        //从0到360度旋转
        RotateAnimation rotate360 = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        //扩大1.2倍
        ScaleAnimation scaleAnimation=new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animationSet.addAnimation(rotate360);
        animationSet.addAnimation(scaleAnimation);
        //设置动画的时间
        animationSet.setDuration(5000);

        //设置自旋转无限往返重复
        rotate360.setRepeatCount(Animation.INFINITE);
        // REVERSE makes each cycle run back from 360 to 0 instead of jumping, so the spin swings
        // back and forth with no end.
        rotate360.setRepeatMode(Animation.REVERSE);
        rotate360.setInterpolator(new AccelerateDecelerateInterpolator());

        //设置放大缩小无限往返重复
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setInterpolator(new BounceInterpolator());

        if (view != null){
            //view启动动画
            view.startAnimation(animationSet);
        }
    }
}
