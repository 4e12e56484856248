/*
 * A bubble whose text view animates one, two, then three dots, changing every 600 ms and looping
 * until paused. The constructor picks a waiting or plain layout and background from an attribute
 * but starts nothing; resume posts one more run of the runnable, and pause removes every pending
 * one.
 */
package com.eltelor.catchphrase.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eltelor.catchphrase.app.R;

public class CloudBufferLayout extends FrameLayout {
    private static final long BUFFER_ANIMATION_DELAY = 600;

    @InjectView(R.id.buffer_text_view)
    TextView mBufferTextView;

    /**
     * Starts at 3 so that the first run wraps to 0 and shows one dot.
     */
    private int mBufferCount = 3;
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Cycle: count 0 shows one dot, 1 shows two, 2 shows three, then 3 wraps back to 0.
            if (mBufferCount == 3) {
                mBufferCount = 0;
            }
            mBufferTextView.setText(getBufferText());
            mBufferCount++;
            mHandler.postDelayed(mRunnable, BUFFER_ANIMATION_DELAY);
        }
    };

    public CloudBufferLayout(Context context) {
        this(context, null);
    }

    public CloudBufferLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudBufferLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        boolean isWaitingView = false;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CloudBufferLayout);
            // Reads the first attribute of the CloudBufferLayout styleable as the flag that picks
            // the waiting layout and background; false when absent.
            isWaitingView = a.getBoolean(0, false);
            a.recycle();
        }

        if (isWaitingView) {
            inflate(getContext(), R.layout.cloud_buffer_waiting, this);
        } else {
            inflate(getContext(), R.layout.cloud_buffer, this);
        }

        ButterKnife.inject(this);

        if (isWaitingView) {
            setBackgroundResource(R.drawable.cp_bubble_waiting);
        } else {
            setBackgroundResource(R.drawable.cp_bubble_buffer);
        }
    }

    private String getBufferText() {
        StringBuilder builder = new StringBuilder();
        // Appends mBufferCount + 1 copies of ". ", so a count of 2 yields ". . . ".
        for (int i = 0; i <= mBufferCount; ++i) {
            builder.append(". ");
        }
        return builder.toString();
    }

    public void resume() {
        mHandler.postDelayed(mRunnable, BUFFER_ANIMATION_DELAY);
    }

    public void pause() {
        // Removes every pending post of the runnable, which stops the loop until resume is called.
        mHandler.removeCallbacks(mRunnable);
    }
}
