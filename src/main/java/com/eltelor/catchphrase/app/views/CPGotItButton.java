package com.eltelor.catchphrase.app.views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.eltelor.catchphrase.app.R;

/**
 * The cast game's "got it" button. After each tap it is disabled and dimmed for a short time, so
 * one guess is not sent twice. pause() stops the pending re-enable and resume() restarts it, or
 * re-enables at once if the time has already passed.
 */
public class CPGotItButton extends CPButton {
    private static final long DISABLED_DURATION = 1000;
    private static final float DISABLED_ALPHA = 0.5f;

    /**
     * Uptime at which the button is enabled again, 0 while it is enabled.
     */
    private long mEnableAt = 0;
    private Handler mHandler = new Handler();
    private Runnable mEnableRunnable = new Runnable() {
        @Override
        public void run() {
            enable();
        }
    };

    public CPGotItButton(Context context) {
        this(context, null);
    }

    public CPGotItButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPGotItButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // the shade under the face, seen below it; pressing moves the face onto it
        setBackgroundResource(R.drawable.got_it_button_shade);
        inflate(getContext(), R.layout.cp_got_it_button, this);

        // the layout's android:text, or the default word
        setLabelView(findViewById(R.id.got_it_button_text_view), R.string.got_it_button_label);

        mOffsetPixels = context.getResources().getDimensionPixelOffset(R.dimen.got_it_button_offset);
    }

    /**
     * Disables and dims the button for DISABLED_DURATION ms.
     */
    public void disableForDuration() {
        mHandler.removeCallbacks(mEnableRunnable);
        setEnabled(false);
        setAlpha(DISABLED_ALPHA);
        mEnableAt = SystemClock.uptimeMillis() + DISABLED_DURATION;
        mHandler.postDelayed(mEnableRunnable, DISABLED_DURATION);
    }

    public void pause() {
        mHandler.removeCallbacks(mEnableRunnable);
    }

    public void resume() {
        if (mEnableAt == 0) {
            return;
        }
        long remaining = mEnableAt - SystemClock.uptimeMillis();
        if (remaining <= 0) {
            enable();
        } else {
            mHandler.removeCallbacks(mEnableRunnable);
            mHandler.postDelayed(mEnableRunnable, remaining);
        }
    }

    private void enable() {
        mEnableAt = 0;
        setEnabled(true);
        setAlpha(1f);
    }
}
