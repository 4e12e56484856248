/*
 * A splash overlay that inflates its layout, stays fully visible for three seconds, fades its
 * alpha from 1 to 0 over 200 ms, and then removes itself from its parent. The animation starts in
 * the constructor, so the delay counts from creation, not from attachment.
 */
package com.eltelor.catchphrase.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltelor.catchphrase.app.R;

public class CPSplashView extends FrameLayout {
    private static final long THREE_SECONDS = 3000L;

    public CPSplashView(Context context) {
        this(context, null);
    }

    public CPSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPSplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.catchphrase_splash, this);

        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f, 0.0f);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The cast below requires the view to still have a ViewGroup parent when the fade
                // ends, about 3.2 seconds after construction.
                super.onAnimationEnd(animation);
                // remove the view from its parent once it has faded out
                ((ViewGroup)getParent()).removeView(CPSplashView.this);
            }
        });
        objectAnimator.setStartDelay(THREE_SECONDS);
        objectAnimator.start();
    }

}
