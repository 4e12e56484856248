/*
 * Shows a token count, an upgrade button and a countdown to the next token refill, which falls one
 * calendar day after a start time kept in AppPrefs. checkTimer reads that start time and works out
 * the end time; once the end has passed, it moves the start to the end and refills tokens to
 * Constants.MAX_TOKENS. A handler runnable ticks every 500 ms while the view is attached, showing
 * the remaining hours and minutes and calling checkTimer whenever the end is reached. Upgrade
 * clicks go to an optional OnUpgradeClickListener.
 */
package com.eltelor.catchphrase.app.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eltelor.catchphrase.app.Constants;
import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.utils.AppPrefs;

import java.util.Calendar;
import java.util.Date;

public class UpgradeView extends FrameLayout implements View.OnClickListener {
    private static final String NO_TIME = "00:00";

    @InjectView(R.id.token_count)
    TextView mTokenCount;

    @InjectView(R.id.upgrade_button)
    TextView mUpgradeButton;

    @InjectView(R.id.recharge_timer)
    TextView mRechargeTimer;

    private OnUpgradeClickListener mOnUpgradeClickListener;
    /**
     * Overwritten by checkTimer in the constructor with the stored start time.
     */
    private long mStartTime = System.currentTimeMillis();
    /**
     * End of the refill period, one calendar day after mStartTime; mTimerRunnable reads it.
     */
    private long mEndTime;

    public UpgradeView(Context context) {
        this(context, null);
    }

    public UpgradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.upgrade_view, this);
        ButterKnife.inject(this);

        mUpgradeButton.setOnClickListener(this);
        // mTimerHandler is already set here, even though it is declared lower down, because field
        // initialisers run before the constructor body.
        mTimerHandler.post(mTimerRunnable);

        mRechargeTimer.setText(NO_TIME);
        checkTimer();
    }

    public void checkTimer() {
        mStartTime = AppPrefs.INSTANCE.getStartTime();
        Date startDate = new Date(mStartTime);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(startDate);
        // Calendar.DATE adds one calendar day, which is not always 24 hours across a
        // daylight-saving change.
        calendarEnd.add(Calendar.DATE, 1);

        mEndTime = calendarEnd.getTimeInMillis();

        // -1 is handled as no stored start: tokens go to the maximum, and mEndTime, one day after
        // -1 ms, lies in the past, so the runnable calls checkTimer on every tick.
        if (mStartTime == -1) {
            mRechargeTimer.setText(NO_TIME);
            AppPrefs.INSTANCE.setTokenCount(Constants.MAX_TOKENS);
        } else {
            Calendar calendarCurrent = Calendar.getInstance();
            Date currentDate = new Date(System.currentTimeMillis());
            calendarCurrent.setTime(currentDate);

            // When several days have passed, each call moves the start by only one day; the
            // runnable's next tick finds the end still past and calls again, catching up a day
            // every 500 ms.
            if (calendarCurrent.after(calendarEnd)) {
                AppPrefs.INSTANCE.setStartTime(calendarEnd.getTimeInMillis());
                AppPrefs.INSTANCE.setTokenCount(Constants.MAX_TOKENS);
                updateTokenCount(AppPrefs.INSTANCE.getTokenCount());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer runs while the view is attached; removed first so it is never posted twice.
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mTimerHandler.post(mTimerRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending ticks so the timer does not run while the view is detached.
        mTimerHandler.removeCallbacks(mTimerRunnable);
    }

    public void updateTokenCount(int tokenCount) {
        mTokenCount.setText(String.valueOf(tokenCount));
    }

    public void setOnUpgradeClickListener(OnUpgradeClickListener listener) {
        mOnUpgradeClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.upgrade_button:
                // Clicks are dropped when no listener has been set.
                if (mOnUpgradeClickListener != null) {
                    mOnUpgradeClickListener.onUpgradeClick();
                }
                break;
        }
    }

    private Handler mTimerHandler = new Handler();
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            long millis = mEndTime - System.currentTimeMillis();
            // Both branches repost the runnable, so the loop only stops through removeCallbacks.
            if (millis <= 0) {
                checkTimer();
                mTimerHandler.postDelayed(this, 500);
            } else {
                // Example: 5,430,000 ms left gives 5430 s and 90 min, so hours 1 and minutes 30,
                // shown as "01:30"; leftover seconds are truncated, not rounded.
                int rechargeTimeInSeconds = (int) (millis / 1000);
                int minutes = rechargeTimeInSeconds / 60;
                int hours = minutes / 60;
                minutes = minutes % 60;

                mRechargeTimer.setText(String.format("%02d:%02d", hours, minutes));
                mTimerHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Implemented by the host to react to taps on the upgrade button.
     */
    public interface OnUpgradeClickListener {
        public void onUpgradeClick();
    }
}
