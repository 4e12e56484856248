package com.eltelor.catchphrase.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.eltelor.catchphrase.app.R;

/**
 * Home screen background: a gradient with sunbeams that turn slowly around the centre. The beams
 * turn only between resume() and pause(); pause() keeps their angle, so resume() goes on from it.
 */
public class CPBackgroundView extends FrameLayout {
    private static final int BEAM_COUNT = 12;
    /**
     * One full turn takes a minute.
     */
    private static final long TURN_DURATION = 60000;
    /**
     * Time between two frames of the turn.
     */
    private static final long FRAME_DELAY = 40;

    private Paint mBeamPaint;
    private Path mBeamPath = new Path();
    private float mAngle = 0;
    private boolean mIsAnimating = false;
    /**
     * Uptime of the last frame, so the turn follows the clock even when frames come late.
     */
    private long mLastFrameTime;
    private Handler mHandler = new Handler();
    private Runnable mFrameRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            mAngle = (mAngle + 360f * (now - mLastFrameTime) / TURN_DURATION) % 360f;
            mLastFrameTime = now;
            invalidate();
            // Reposts itself, so it keeps running until pause() removes it.
            mHandler.postDelayed(this, FRAME_DELAY);
        }
    };

    public CPBackgroundView(Context context) {
        this(context, null);
    }

    public CPBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CPBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundResource(R.drawable.background_view_gradient);
        // FrameLayout skips onDraw unless told otherwise
        setWillNotDraw(false);

        mBeamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBeamPaint.setColor(getResources().getColor(R.color.background_view_beam));
        mBeamPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Starts turning the beams from their current angle.
     */
    public void resume() {
        if (!mIsAnimating) {
            mIsAnimating = true;
            mLastFrameTime = SystemClock.uptimeMillis();
            mHandler.postDelayed(mFrameRunnable, FRAME_DELAY);
        }
    }

    /**
     * Stops the beams where they are.
     */
    public void pause() {
        mIsAnimating = false;
        mHandler.removeCallbacks(mFrameRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // long enough to reach the corners at any angle
        float radius = (float) Math.hypot(cx, cy);

        canvas.save();
        canvas.rotate(mAngle, cx, cy);
        float step = 360f / BEAM_COUNT;
        for (int i = 0; i < BEAM_COUNT; ++i) {
            // every beam is half a step wide, so beams and gaps alternate
            double from = Math.toRadians(i * step);
            double to = Math.toRadians(i * step + step / 2);
            mBeamPath.reset();
            mBeamPath.moveTo(cx, cy);
            mBeamPath.lineTo(cx + radius * (float) Math.cos(from), cy + radius * (float) Math.sin(from));
            mBeamPath.lineTo(cx + radius * (float) Math.cos(to), cy + radius * (float) Math.sin(to));
            mBeamPath.close();
            canvas.drawPath(mBeamPath, mBeamPaint);
        }
        canvas.restore();
    }
}
