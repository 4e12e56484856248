/*
 * Checks how UpgradeView.checkTimer refills the token count stored in the shared AppPrefs. With no
 * start time stored, the count becomes three. Once a day has passed, it becomes three and the
 * start moves on by exactly one day. Within the day, nothing changes.
 */
package com.eltelor.catchphrase.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.views.UpgradeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UpgradeView.checkTimer: three tokens again a day after the stored start time. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeViewTest {
    /**
     * One day in milliseconds, 86,400,000, the unit of System.currentTimeMillis.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final AppPrefs mPrefs = AppPrefs.INSTANCE;

    private static UpgradeView newView() {
        return new UpgradeView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void noStartTimeGivesThreeTokens() {
        UpgradeView view = newView();
        // No start time is set here, so the test relies on none being stored, which getStartTime
        // reports as -1.
        mPrefs.setTokenCount(0);
        view.checkTimer();
        assertEquals(3, mPrefs.getTokenCount());
        assertEquals(-1, mPrefs.getStartTime());
    }

    @Test
    public void aDayPassedGivesThreeTokensAndMovesTheStartByOneDay() {
        UpgradeView view = newView();
        // The start is 24 h 5 min ago, so after the refill it should be 5 min ago (start + DAY),
        // not the current time.
        long start = System.currentTimeMillis() - DAY - 5 * 60_000;
        mPrefs.setStartTime(start);
        mPrefs.setTokenCount(0);
        view.checkTimer();
        assertEquals(3, mPrefs.getTokenCount());
        assertEquals(start + DAY, mPrefs.getStartTime());
        assertEquals("3", ((TextView) view.findViewById(R.id.token_count)).getText().toString());
    }

    @Test
    public void withinTheDayNothingChanges() {
        UpgradeView view = newView();
        // The start is 23 h 55 min ago, five minutes short of a day.
        long start = System.currentTimeMillis() - DAY + 5 * 60_000;
        mPrefs.setStartTime(start);
        mPrefs.setTokenCount(1);
        view.checkTimer();
        assertEquals(1, mPrefs.getTokenCount());
        assertEquals(start, mPrefs.getStartTime());
    }
}
