/*
 * Tests token spending in pass and play through AppPrefs.INSTANCE and the screen. Fresh prefs give
 * three tokens, as the unlocked case shows; the first round end of a game spends one, and spending
 * from three also stores the start time. A later round in the same game spends nothing, a start
 * time set before a spend from two is kept, and an unlocked app spends none.
 */
package com.eltelor.catchphrase.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltelor.catchphrase.app.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Token spending in PNPFragment: one token at the first round end of a game. */
@RunWith(RobolectricTestRunner.class)
public class PassAndPlayTokenTest {
    private final AppPrefs mPrefs = AppPrefs.INSTANCE;

    private static Screen startGame() {
        Screen screen = Screen.launch();
        screen.tap(R.id.pass_n_play_button);
        return screen;
    }

    @Test
    public void onlyTheFirstRoundEndOfAGameSpendsAndThreeStoresTheStartTime() {
        Screen screen = startGame();
        // Taken before the round, so the stored start time must fall between it and now.
        long before = System.currentTimeMillis();
        screen.playRound();
        assertEquals(2, mPrefs.getTokenCount());
        assertTrue(mPrefs.getStartTime() >= before && mPrefs.getStartTime() <= System.currentTimeMillis());
        // A second round in the same game: the count stays at 2.
        screen.tap(R.id.blue_plus_button);
        screen.playRound();
        assertEquals(2, mPrefs.getTokenCount());
    }

    @Test
    public void startTimeIsKeptWhenTheCountWasNotThree() {
        // An hour ago, with the count at 2 before launch.
        long start = System.currentTimeMillis() - 60 * 60_000;
        mPrefs.setStartTime(start);
        mPrefs.setTokenCount(2);
        Screen screen = startGame();
        screen.playRound();
        assertEquals(1, mPrefs.getTokenCount());
        assertEquals(start, mPrefs.getStartTime());
        // The screen shows the new count.
        assertEquals("1", screen.text(R.id.token_count));
    }

    @Test
    public void unlockedAppSpendsNoToken() {
        mPrefs.setIsUnlocked();
        Screen screen = startGame();
        screen.playRound();
        // Unlocked, so all three tokens remain.
        assertEquals(3, mPrefs.getTokenCount());
    }
}
