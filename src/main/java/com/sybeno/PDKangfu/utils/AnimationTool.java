package com.sybeno.PDKangfu.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationTool {
    /**
     * Type 0 fades in and any other value fades out. Without fill-after, the view shows its own
     * alpha again once the animation ends. Time is unboxed, so a null Long throws.
     */
    public static void setJianBian(View v, int type, Long time) {
        AlphaAnimation alphaAnimation;
        AnimationSet animationset;

        animationset = new AnimationSet(true);//渐变透明度动画效果
        if (type == 0) {
            alphaAnimation = new AlphaAnimation(0, 1);//设置开始透明度为0,0表示完全透明。
        } else {
            alphaAnimation = new AlphaAnimation(1, 0);//设置开始透明度为1,1表示完全不透明。
        }

        alphaAnimation.setDuration(time);//设置持续时间。
        animationset.addAnimation(alphaAnimation);
        v.startAnimation(animationset);
    }
    /**
     * 放大
     * Sets the scale.
     *
     * @param v         the v
     * @param waitTime  the wait time
     * @param goingtime the goingtime
     */
    public static void setScale(View v, Long waitTime, Long goingtime) {
        AnimationSet animationSet;
        ScaleAnimation scaleAnimation;
        animationSet = new AnimationSet(true);
        // Grows from 10% to full size, pivoting on the view's top-right corner (x at 100% of its
        // width, y at 0%).
        scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);

        // The start offset delays the scale; during the wait the first frame is not applied,
        // because fill-before is not enabled.
        scaleAnimation.setStartOffset(waitTime);
        scaleAnimation.setDuration(goingtime);
        // Fill-after keeps the last frame drawn; the view's real bounds and click area do not
        // change.
        animationSet.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        v.startAnimation(animationSet);

    }

    /**
     * 缩小
     * Sets the scale outsize.
     *
     * @param v         the v
     * @param waitTime  the wait time
     * @param goingtime the goingtime
     */
    public static void setScaleOutsize(View v, Long waitTime, Long goingtime) {
        AnimationSet animationSet;
        ScaleAnimation scaleAnimation;
        animationSet = new AnimationSet(true);
        // Shrinks to nothing toward the same top-right corner.
        scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);

        scaleAnimation.setStartOffset(waitTime);
        scaleAnimation.setDuration(goingtime);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        v.startAnimation(animationSet);

    }

    /**
     * Sets the translate animation.
     *
     * @param v         the v
     * @param waitTime  the wait time
     * @param goingtime the goingtime
     * @param bodyH     the body h
     */
    public static void setTranslateAnimation(View v, Long waitTime, Long goingtime, int bodyH) {
        TranslateAnimation translateAnimation;
        AnimationSet animationSet;

        animationSet = new AnimationSet(true);
        // Slides down by bodyH pixels from its own place; a negative bodyH slides it up.
        translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, bodyH);

        translateAnimation.setStartOffset(waitTime);
        translateAnimation.setDuration(goingtime);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        v.startAnimation(animationSet);
    }

    /**
     * Sets the translate animation out size.
     *
     * @param v         the v
     * @param waitTime  the wait time
     * @param goingtime the goingtime
     * @param bodyH     the body h
     */
    public static void setTranslateAnimationOutSize(View v, Long waitTime, Long goingtime, int bodyH) {
        TranslateAnimation translateAnimation;
        AnimationSet animationSet;
        animationSet = new AnimationSet(true);
        // The reverse move: starts bodyH pixels below and returns to its own place.
        translateAnimation = new TranslateAnimation(0.0f, 0.0f, bodyH, 0.0f);
        translateAnimation.setStartOffset(waitTime);
        translateAnimation.setDuration(goingtime);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        v.startAnimation(animationSet);
    }
}
