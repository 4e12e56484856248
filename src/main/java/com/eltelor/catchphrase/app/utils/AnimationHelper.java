package com.eltelor.catchphrase.app.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltelor.catchphrase.app.Constants;
import com.eltelor.catchphrase.app.R;

/**
 * Plays the floating "subtract one" effect on a penalty image.
 */
public class AnimationHelper {

    /**
     * Pixel offset for the upward move. -1 means it has not been loaded yet; it is read once from
     * resources and then reused.
     */
    public static int SUBTRACT_ONE_TRANSLATE_Y_UP = -1;

    @SuppressLint("NewApi")
    public static void playSubtractAnimation(
            final Activity activity,
            final ImageView subtractView,
            FrameLayout animationTarget) {

        // Below Jelly Bean MR2 there is no ViewGroup overlay, so the existing view only fades 0 to
        // 1 to 1 to 0 over 1000 ms. That is about 333 ms per segment, and animationTarget is not
        // used.
        if (!Constants.IS_ANDROID_JELLY_BEAN_MR2_OR_ABOVE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    subtractView,
                    View.ALPHA,
                    0f, 1f, 1f, 0f);
            animator.setDuration(1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else {
            // A copy with the same drawable and layout params is added to animationTarget so it gets
            // laid out before it is moved.
            final ImageView animatedView = new ImageView(activity);
            animatedView.setImageDrawable(subtractView.getDrawable());
            animatedView.setLayoutParams(subtractView.getLayoutParams());
            animatedView.setVisibility(View.VISIBLE);
            animationTarget.addView(animatedView);
            final ViewGroupOverlay viewGroupOverlay = ((ViewGroup) activity.findViewById(
                    R.id.fragment_container)).getOverlay();
            final ViewTreeObserver observer = animatedView.getViewTreeObserver();
            // Runs once on the first pre-draw, when the copy has a position. It then moves into
            // the fragment_container overlay, which takes it out of animationTarget and draws it
            // above the other views.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);
                    viewGroupOverlay.add(animatedView);

                    if (SUBTRACT_ONE_TRANSLATE_Y_UP == -1) {
                        SUBTRACT_ONE_TRANSLATE_Y_UP = activity.getResources().getDimensionPixelSize(
                                R.dimen.subtract_one_translate_y);
                    }
                    // The move runs 400 ms decelerating up to the cached offset, then 600 ms
                    // accelerating down to 500 px, 1000 ms in all. The 0-to-2 scale runs alongside
                    // with the default duration, so it finishes first.
                    ObjectAnimator upAnimation = ObjectAnimator.ofFloat(
                            animatedView, View.TRANSLATION_Y, 0f, SUBTRACT_ONE_TRANSLATE_Y_UP);
                    upAnimation.setInterpolator(new DecelerateInterpolator());
                    upAnimation.setDuration(400);
                    ObjectAnimator downAnimation = ObjectAnimator.ofFloat(
                            animatedView, View.TRANSLATION_Y, SUBTRACT_ONE_TRANSLATE_Y_UP, 500f);
                    downAnimation.setInterpolator(new AccelerateInterpolator());
                    downAnimation.setDuration(600);

                    AnimatorSet transAnimatorSet = new AnimatorSet();
                    transAnimatorSet.playSequentially(upAnimation, downAnimation);

                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animatedView, View.SCALE_X, 0f, 2f);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animatedView, View.SCALE_Y, 0f, 2f);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(transAnimatorSet, scaleXAnimator, scaleYAnimator);
                    // Removing the copy at the end keeps copies from piling up in the overlay.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            viewGroupOverlay.remove(animatedView);
                        }
                    });
                    animatorSet.start();
                    // Returning true lets this frame draw.
                    return true;
                }
            });
        }
    }
}
