/*
 * Tests the pass-and-play rules through what the screen shows. Each test launches MainActivity
 * through Screen and opens pass and play, then taps play, next and the plus buttons and advances
 * the looper with AppRunner.idle to check phrase draws, the timer, scores and the win layout.
 * winRounds plays each round to its end before the plus tap, since Screen.tap fails on a view that
 * is not shown and enabled.
 */
package com.eltelor.catchphrase.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pass-and-play engine's rules, read from the pass-and-play screen. */
@RunWith(RobolectricTestRunner.class)
public class GameEngineFragmentTest {
    private Screen mScreen;

    @Before
    public void startGame() {
        // Runs before each test, so each starts on a fresh pass-and-play screen.
        mScreen = Screen.launch();
        mScreen.tap(R.id.pass_n_play_button);
    }

    /**
     * Each round is played out before the tap, which awards it to the team of the given plus
     * button.
     */
    private void winRounds(int plusButton, int rounds) {
        for (int i = 0; i < rounds; i++) {
            mScreen.playRound();
            mScreen.tap(plusButton);
        }
    }

    @Test
    public void noPhraseRepeatsUntilAllAreDrawn() {
        mScreen.tap(R.id.play_button);
        List<String> drawn = new ArrayList<>();
        drawn.add(mScreen.text(R.id.pass_n_play_phrase));
        // Starts at 1 because the first phrase was read above, so exactly size() phrases are
        // drawn.
        for (int i = 1; i < Constants.sCatchPhrases.size(); i++) {
            mScreen.tap(R.id.next_button);
            drawn.add(mScreen.text(R.id.pass_n_play_phrase));
        }
        // Equal sorted lists mean the draws are a permutation of the phrase list, each drawn once.
        List<String> all = new ArrayList<>(Constants.sCatchPhrases);
        Collections.sort(all);
        Collections.sort(drawn);
        assertEquals(all, drawn);
        // Then the draw starts over.
        mScreen.tap(R.id.next_button);
        assertTrue(all.contains(mScreen.text(R.id.pass_n_play_phrase)));
    }

    @Test
    public void roundEndsAt60sWithTheTimeBackTo60() {
        mScreen.tap(R.id.play_button);
        // Robolectric's frames delay each tick by some ms, so the round ends a little after 60 s.
        AppRunner.idle(58_000);
        int left = Integer.parseInt(mScreen.text(R.id.pass_n_play_timer));
        assertTrue(left >= 1 && left <= 3);
        assertNotEquals(mScreen.string(R.string.time_is_up), mScreen.text(R.id.shadow_phrase));
        // 62 s in total passes the end of the round.
        AppRunner.idle(4_000);
        assertEquals(mScreen.string(R.string.time_is_up), mScreen.text(R.id.shadow_phrase));
        assertEquals("60", mScreen.text(R.id.pass_n_play_timer));
        assertTrue(mScreen.shown(R.id.blue_plus_button) && mScreen.view(R.id.blue_plus_button).isEnabled());
        // The round is over: no more ticks.
        AppRunner.idle(5_000);
        assertEquals("60", mScreen.text(R.id.pass_n_play_timer));
    }

    @Test
    public void seventhWinEndsTheGameWithTheWinner() {
        // Red reaches 6 and blue 1, with no win layout; red's seventh win then shows it with team
        // two's name.
        winRounds(R.id.red_plus_button, 6);
        winRounds(R.id.blue_plus_button, 1);
        assertFalse(mScreen.shown(R.id.pnp_win_layout));
        assertEquals("6", mScreen.text(R.id.red_score));
        winRounds(R.id.red_plus_button, 1);
        assertEquals("7", mScreen.text(R.id.red_score));
        assertTrue(mScreen.shown(R.id.pnp_win_layout));
        assertEquals(mScreen.string(R.string.pnp_win, mScreen.string(R.string.team_two)),
                mScreen.text(R.id.win_text_view));
        // Game over: nothing runs until play.
        AppRunner.idle(5_000);
        assertTrue(mScreen.shown(R.id.pnp_win_layout));
    }

    @Test
    public void playAfterGameOverStartsANewGame() {
        // Red wins 7 to 1, so play must start a new game.
        winRounds(R.id.blue_plus_button, 1);
        winRounds(R.id.red_plus_button, 7);
        mScreen.tap(R.id.play_button);
        assertEquals("0", mScreen.text(R.id.blue_score));
        assertEquals("0", mScreen.text(R.id.red_score));
        assertTrue(mScreen.shown(R.id.pass_n_play_phrase));
        AppRunner.idle(1_000);
        // One second after play the timer reads 59, so a new round started.
        assertEquals("59", mScreen.text(R.id.pass_n_play_timer));
        // The new game is played to its own first win.
        AppRunner.idle(61_000);
        mScreen.tap(R.id.blue_plus_button);
        assertEquals("1", mScreen.text(R.id.blue_score));
        assertEquals("0", mScreen.text(R.id.red_score));
    }
}
