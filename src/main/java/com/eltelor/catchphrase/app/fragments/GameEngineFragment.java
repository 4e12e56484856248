/*
 * Runs the game's rules and round clock for the host activity, which must implement
 * GameEngineChangedListener and is sent every phrase, status and data change. Commands from
 * onSendCommand start, pause, resume or reset play and award round wins, ending the game at seven
 * wins for a team. A static Handler drives a one-second countdown through mRoundStartedRunnable,
 * and pause clears its pending ticks. Phrases are drawn at random without repeats from a local
 * copy of the phrase list.
 */
package com.eltelor.catchphrase.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.eltelor.catchphrase.app.Constants;
import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.fragments.ui.PNPFragment;
import com.eltelor.catchphrase.app.interfaces.CPProgressChangedListener;
import com.eltelor.catchphrase.app.models.GameData;
import com.eltelor.catchphrase.app.models.GameDataWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameEngineFragment extends Fragment
        implements PNPFragment.PNPCommandListener {

    private static final int MAX_ROUNDS_WON = 7;
    private static final int ROUND_TIME = 60;
    private static final long ONE_SECOND = 1 * 1000L;
    private GameEngineChangedListener mGameEngineChangedListener;
    private GameDataWrapper mGameData;
    /**
     * Seconds left in the round; kept across pause and resume, and set back to ROUND_TIME when a
     * round ends or a game is set up.
     */
    private int mRoundTime = ROUND_TIME;
    private boolean mGameOver = true; // No game is running until the first round is started.

    private Random mRandomGenerator;

    private List<String> mPhrases;

    /**
     * Static, so all instances share one handler; the no-argument constructor binds it to the
     * looper of the thread that loads this class.
     */
    private static Handler sHandler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrown with a message naming the activity, so a host without the interface fails
            // at attach.
            mGameEngineChangedListener = (GameEngineChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement GameEngineChangedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across configuration changes so the countdown, phrase pool and scores survive
        // activity recreation.
        setRetainInstance(true);

        // Work on a copy so that used phrases are not removed from the shared list.
        mPhrases = new ArrayList<String>(Constants.sCatchPhrases);

        mRandomGenerator = new Random();

        // Prepare for a new game.
        setUpNewGame();
    }

    /**
     * Team one goes in at index 0 and team two at index 1, the order onSendCommand relies on when
     * awarding rounds. Reads string resources, so the fragment must be attached.
     */
    private void setUpNewGame() {
        mRoundTime = ROUND_TIME;
        mGameData = new GameDataWrapper(mGameEngineChangedListener);

        Resources resources = getResources();

        String teamOneName = resources.getString(R.string.team_one);
        String teamTwoName = resources.getString(R.string.team_two);

        List<GameData.GamePlayerData> teams = mGameData.getPlayers();
        GameData.GamePlayerData teamOne = new GameData.GamePlayerData();
        teamOne.setTeamName(teamOneName);
        GameData.GamePlayerData teamTwo = new GameData.GamePlayerData();
        teamTwo.setTeamName(teamTwoName);
        teams.add(teamOne);
        teams.add(teamTwo);

        mGameData.setRoundTimeRemaining(mRoundTime);
        mGameData.setTeams(teams);
        mGameData.setCurrentTeam(teamOneName);
    }

    @Override
    public void onPause() {
        super.onPause();

        pause();
    }

    private void pause() {
        // A null token removes every pending callback on the shared handler, stopping the
        // countdown while mRoundTime keeps its value.
        sHandler.removeCallbacksAndMessages(null);
        mGameEngineChangedListener.onGameStatusChanged(CPProgressChangedListener.STATUS_GAME_WAITING);
    }

    private void resume() {
        sHandler.removeCallbacksAndMessages(null);
        // The next tick comes a full second after resuming, so time elapsed within the paused
        // second is not counted.
        startHandler(mRoundStartedRunnable, ONE_SECOND);
    }

    private void startHandler(Runnable runnable, long millis) {
        if (millis == 0) {
            sHandler.post(runnable);
        } else {
            sHandler.postDelayed(runnable, millis);
        }
    }

    @Override
    public void onSendCommand(String command) {
        if (command.equals(PNPFragment.COMMAND_TYPE_NEXT)) {
            nextPhrase();
        } else if (command.equals(PNPFragment.COMMAND_TYPE_PLAY)) {
            // True before the first game and after a win, so PLAY starts a fresh round; otherwise
            // it continues the countdown from the time left.
            if (mGameOver) {
                startRound();
            } else {
                mGameEngineChangedListener.onGameStatusChanged(CPProgressChangedListener.STATUS_ROUND_STARTED);
                resume();
            }
        } else if (command.equals(PNPFragment.COMMAND_TYPE_STOP)) {
            pause();
        } else if (command.equals(PNPFragment.COMMAND_TYPE_ROUND_WON_BLUE)) {
            int roundsWon = mGameData.getPlayers().get(0).getRoundsWon();
            roundsWon++;

            // With blue at 6 wins this makes 7: play pauses and game over is reported before the
            // count is stored and the data update sent.
            if (roundsWon == MAX_ROUNDS_WON) {
                pause();
                mGameOver = true;
                mGameData.setWinningTeam(mGameData.getPlayers().get(0).getPlayerName());
                mGameEngineChangedListener.onGameStatusChanged(CPProgressChangedListener.STATUS_GAME_OVER);
            }

            mGameData.getPlayers().get(0).setRoundsWon(roundsWon);

            mGameEngineChangedListener.onGameDataChanged(mGameData);
        } else if (command.equals(PNPFragment.COMMAND_TYPE_ROUND_WON_RED)) {
            int roundsWon = mGameData.getPlayers().get(1).getRoundsWon();
            roundsWon++;

            if (roundsWon == MAX_ROUNDS_WON) {
                pause();
                mGameOver = true;
                mGameData.setWinningTeam(mGameData.getPlayers().get(1).getPlayerName());
                mGameEngineChangedListener.onGameStatusChanged(CPProgressChangedListener.STATUS_GAME_OVER);
            }

            mGameData.getPlayers().get(1).setRoundsWon(roundsWon);
            mGameEngineChangedListener.onGameDataChanged(mGameData);
        } else if (command.equals(PNPFragment.COMMAND_TYPE_RESET)) {
            pause();
            setUpNewGame();
        }
    }

    private void nextPhrase() {
        mGameEngineChangedListener.onPhraseChanged(getPhrase());
    }

    private Runnable mRoundStartedRunnable = new Runnable() {
        @Override
        public void run() {
            // A round from 60 ends on the sixtieth tick, as ticks 1 to 59 count 60 down to 1. No
            // tick is posted after that until the next PLAY.
            if (mRoundTime == 1) {
                mRoundTime = ROUND_TIME;
                mGameData.setRoundTimeRemaining(mRoundTime);
                mGameEngineChangedListener.onGameStatusChanged(CPProgressChangedListener.STATUS_ROUND_ENDED);

                mGameEngineChangedListener.onPhraseChanged(getPhrase());
            } else {
                mRoundTime--;
                mGameData.setRoundTimeRemaining(mRoundTime);
                startHandler(this, ONE_SECOND);
            }
        }
    };

    private void startRound() {
        // Cleared here so later PLAY commands resume rather than reset the game.
        if (mGameOver) {
            // If we have had a game over then reset the game to the fresh state
            mGameOver = false;
            setUpNewGame();
        }

        mGameEngineChangedListener.onPhraseChanged(getPhrase());
        mGameEngineChangedListener.onGameStatusChanged(CPProgressChangedListener.STATUS_ROUND_STARTED);
        startHandler(mRoundStartedRunnable, ONE_SECOND);
    }

    /**
     * Removing the drawn index means no phrase repeats until the pool empties and is refilled.
     * Constants.sCatchPhrases must not be empty, since nextInt(0) throws IllegalArgumentException.
     */
    private synchronized String getPhrase() {
        if (mPhrases == null || mPhrases.size() == 0) {
            mPhrases = new ArrayList<String>(Constants.sCatchPhrases);
        }

        int index = mRandomGenerator.nextInt(mPhrases.size());

        String phrase = mPhrases.get(index);
        mPhrases.remove(index);

        return phrase;
    }

    /**
     * Interface that describes methods that notify callers that any data on the game has changed.
     */
    public interface GameEngineChangedListener {
        public void onPhraseChanged(String phrase);

        public void onGameStatusChanged(String gameStatus);

        public void onGameDataChanged(GameData gameData);
    }
}
