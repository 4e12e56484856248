/*
 * Runs the pass-and-play game screen. It inflates the layout, binds its views, builds the
 * animators for the spinning circle, the sliding score buttons and the winner's sunbeam, and turns
 * taps into string commands sent to the host activity through PNPCommandListener. Game state comes
 * back through the CPProgressChangedListener callbacks: onGameDataChanged stores scores, time and
 * winner and refreshes the text, onStatusChanged hides everything and then shows the view set for
 * the new status, and onPhraseChanged sets the phrase. The flags mIsRoundOver, mIsGameOver and
 * mWerePlusButtonsVisible carry state between these callbacks, for example choosing whether play
 * starts or resumes the tick-tock sound.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eltelor.catchphrase.app.Constants;
import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.activities.MainActivity;
import com.eltelor.catchphrase.app.interfaces.CPProgressChangedListener;
import com.eltelor.catchphrase.app.models.GameData;
import com.eltelor.catchphrase.app.models.PlayerData;
import com.eltelor.catchphrase.app.utils.AnalyticsUtils;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.utils.SoundManager;

import java.util.List;

public class PNPFragment extends BaseFragment implements CPProgressChangedListener,
        View.OnClickListener {

    /**
     * Command values passed to onSendCommand; onClick sends each of the six in response to a tap.
     */
    public static final String COMMAND_TYPE_NEXT = "next";
    public static final String COMMAND_TYPE_PLAY = "play";
    public static final String COMMAND_TYPE_ROUND_WON_BLUE = "round_won_blue";
    public static final String COMMAND_TYPE_ROUND_WON_RED = "round_won_red";
    public static final String COMMAND_TYPE_RESET = "reset";
    public static final String COMMAND_TYPE_STOP = "stop";

    /**
     * Records whether the score buttons are currently slid out, so showPlusButtons only starts or
     * reverses the slide when the requested state differs.
     */
    private boolean mWerePlusButtonsVisible = false;
    /**
     * Starts true, so the first onGameDataChanged while added clears mIsUpgradeViewShown and
     * refreshes the toolbar; showGameOver sets it back to true.
     */
    private boolean mIsGameOver = true;

    @InjectView(R.id.play_button)
    ImageView mPlayButton;

    @InjectView(R.id.shadow_phrase)
    TextView mShadowTextView;

    @InjectView(R.id.score_shadow)
    FrameLayout mScoreShadow;

    @InjectView(R.id.pass_n_play_phrase)
    TextView mPhrase;

    @InjectView(R.id.next_button)
    TextView mNextButton;

    @InjectView(R.id.stop_and_timer_layout)
    FrameLayout mStopLayout;

    @InjectView(R.id.pass_n_play_timer)
    TextView mTimerTextView;

    @InjectView(R.id.blue_score_button)
    LinearLayout mBlueRoundsWonLayout;

    @InjectView(R.id.blue_score)
    TextView mBlueRoundsWonTextView;

    @InjectView(R.id.blue_plus_button)
    View mBluePlusButton;

    @InjectView(R.id.red_score_button)
    LinearLayout mRedRoundsWonLayout;

    @InjectView(R.id.red_score)
    TextView mRedRoundsWonTextView;

    @InjectView(R.id.red_plus_button)
    View mRedPlusButton;

    @InjectView(R.id.progress_circle_pass_n_play)
    ImageView mProgressCircle;

    @InjectView(R.id.pnp_win_layout)
    LinearLayout mWinLayout;

    @InjectView(R.id.win_text_view)
    TextView mWinTextView;

    @InjectView(R.id.pnp_game_over_overlay)
    View mGameOverOverlay;

    @InjectView(R.id.pnp_blue_sunbeam)
    ImageView mBlueSunbeam;

    @InjectView(R.id.pnp_red_sunbeam)
    ImageView mRedSunbeam;

    /**
     * Slide animators for the two score layouts, built in onCreateView and driven only by
     * showPlusButtons.
     */
    private ObjectAnimator mBlueScoreAnimator;
    private ObjectAnimator mRedScoreAnimator;

    /**
     * Endless rotations; the sunbeam pair is started only in showGameOver, while the progress
     * circle starts as soon as the view is created.
     */
    private ObjectAnimator mBlueSunbeamAnimator;
    private ObjectAnimator mRedSunbeamAnimator;
    private ObjectAnimator mProgressCircleAnimator;

    /**
     * True until showGameOn runs; the play tap reads it to pick a fresh tick-tock (round over) or
     * a resumed one (round in progress).
     */
    private boolean mIsRoundOver = true;

    /**
     * Compared in showGameOver with the first team's name to pick which sunbeam to show; stays
     * empty until game data arrives.
     */
    private String mWinningTeamName = "";

    /**
     * Copied from the first team in the game data. Together with mTeamRedRoundsWon, a sum of zero
     * in showRoundOver triggers the token spend.
     */
    private int mTeamBlueRoundsWon = 0;

    private int mTeamRedRoundsWon = 0;

    /**
     * Copied from game data and shown as plain number text in the timer view.
     */
    private int mRoundTimeRemaining = 0;

    /**
     * Last game data received; it may be null, and showGameOver checks for that before reading the
     * players.
     */
    private GameData mGameData;

    /**
     * Interface to notify the listening activity of game related commands.
     */
    public interface PNPCommandListener {
        /**
         * Notifies the listening activity of user generated command
         *
         * @param commandType
         *                  type of command corresponding to one of the following constants.
         *                  COMMAND_TYPE_NEXT
         *                  COMMAND_TYPE_PLAY
         *                  COMMAND_TYPE_RESET
         *                  COMMAND_TYPE_ROUND_WON_BLUE
         *                  COMMAND_TYPE_ROUND_WON_RED
         *                  COMMAND_TYPE_STOP
         */
        void onSendCommand(String commandType);
    }

    /**
     * Assigned in onAttach and used by every command in onClick.
     */
    PNPCommandListener mPNPCommandListener;

    /**
     * Requires the host activity to implement PNPCommandListener. A mismatch is rethrown with a
     * message naming the activity, so it fails at attach rather than at the first tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mPNPCommandListener = (PNPCommandListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PNPCommandListener");
        }
    }

    /**
     * Sets inherited toolbar flags before any view exists: pass-and-play mode, stop hidden, home
     * shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsPassNPlay = true;
        mIsStopShown = false;
        mIsHomeShown = true;
    }

    /**
     * inject must run before the listeners are set, because the view fields are null until then.
     * The progress circle turns 360 degrees every 1000 ms forever, and the null interpolator makes
     * it linear.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pass_n_play, container, false);

        ButterKnife.inject(this, view);

        SoundManager.playBackgroundMusic();

        mNextButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mStopLayout.setOnClickListener(this);
        mBluePlusButton.setOnClickListener(this);
        mRedPlusButton.setOnClickListener(this);

        mProgressCircleAnimator =
                ObjectAnimator.ofFloat(mProgressCircle, View.ROTATION, 0f, 360f);
        mProgressCircleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mProgressCircleAnimator.setDuration(1000);
        mProgressCircleAnimator.setInterpolator(null);
        mProgressCircleAnimator.start();

        // The same pixel offset moves blue right and red left, so the two score buttons slide out
        // mirror-wise over 1000 ms with easing at both ends.
        int pixelOffset = getResources().getDimensionPixelOffset(R.dimen.pnp_score_button_offset);

        // Animate blue score button
        mBlueScoreAnimator = ObjectAnimator.ofFloat(mBlueRoundsWonLayout,
                View.TRANSLATION_X, 0, pixelOffset);
        mBlueScoreAnimator.setDuration(1000);
        mBlueScoreAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Animate red score button
        mRedScoreAnimator = ObjectAnimator.ofFloat(mRedRoundsWonLayout,
                View.TRANSLATION_X, 0, -pixelOffset);
        mRedScoreAnimator.setDuration(1000);
        mRedScoreAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Animate blue sunbeam
        mBlueSunbeamAnimator = ObjectAnimator.ofFloat(mBlueSunbeam, View.ROTATION, 0f, 360f);
        mBlueSunbeamAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mBlueSunbeamAnimator.setInterpolator(null);
        mBlueSunbeamAnimator.setDuration(20000);

        // When the animation starts, the sunbeam is moved toward the blue score text by comparing
        // the two views' screen centres. For example, with the text centre x at 100, the sunbeam
        // centre x at 300 and an offset of 40, leftMargin = 100 - 300 - 50 = -250. The location
        // array is reused because getLocationOnScreen overwrites both entries.
        mBlueSunbeamAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                int[] location = new int[2];
                mBlueRoundsWonTextView.getLocationOnScreen(location);
                int blueRoundsWonTextViewX = location[0] + (mBlueRoundsWonTextView.getWidth() / 2);
                int blueRoundsWonTextViewY = location[1] + (mBlueRoundsWonTextView.getHeight() / 2);

                mBlueSunbeam.getLocationOnScreen(location);
                int blueSunbeamViewX = location[0] + (mBlueSunbeam.getWidth() / 2);
                int blueSunbeamViewY = location[1] + (mBlueSunbeam.getHeight() / 2);

                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams)mBlueSunbeam.getLayoutParams();
                params.leftMargin = blueRoundsWonTextViewX - blueSunbeamViewX - (int)(1.25
                        * getResources().getDimensionPixelOffset(R.dimen.pnp_score_button_offset));
                // Vertical distance between the centres; for example, a sunbeam centre y of 500
                // and a text centre y of 420 give 80.
                params.bottomMargin = blueSunbeamViewY - blueRoundsWonTextViewY;
                mBlueSunbeam.setLayoutParams(params);

                super.onAnimationStart(animation);
            }
        });

        // Animate red sunbeam
        mRedSunbeamAnimator = ObjectAnimator.ofFloat(mRedSunbeam, View.ROTATION, 0f, 360f);
        mRedSunbeamAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mRedSunbeamAnimator.setInterpolator(null);
        mRedSunbeamAnimator.setDuration(20000);

        // Mirror of the blue listener, using rightMargin. With a sunbeam centre x of 300, a text
        // centre x of 700 and an offset of 40, rightMargin = 300 - 700 - 50 = -450.
        mRedSunbeamAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                int[] location = new int[2];
                mRedRoundsWonTextView.getLocationOnScreen(location);
                int redRoundsWonTextViewX = location[0] + (mRedRoundsWonTextView.getWidth() / 2);
                int redRoundsWonTextViewY = location[1] + (mRedRoundsWonTextView.getHeight() / 2);

                mRedSunbeam.getLocationOnScreen(location);
                int redSunbeamViewX = location[0] + (mRedSunbeam.getWidth() / 2);
                int redSunbeamViewY = location[1] + (mRedSunbeam.getHeight() / 2);

                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams)mRedSunbeam.getLayoutParams();
                params.rightMargin = redSunbeamViewX - redRoundsWonTextViewX - (int)(1.25
                        * getResources().getDimensionPixelOffset(R.dimen.pnp_score_button_offset));
                params.bottomMargin = redSunbeamViewY - redRoundsWonTextViewY;
                mRedSunbeam.setLayoutParams(params);

                super.onAnimationStart(animation);
            }
        });

        // Starts from a fully hidden screen, then shows only the score shadow, the play button and
        // the shadow text.
        hideViewsAndDisableScoreButtons();
        showStart();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Endless animators would keep turning the old views; onCreateView makes new ones.
        mProgressCircleAnimator.cancel();
        mBlueSunbeamAnimator.cancel();
        mRedSunbeamAnimator.cancel();
    }

    /**
     * Pauses both the music and the tick-tock. onResume restores only the music; the tick-tock
     * returns when play is tapped and resumeTickTock runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        SoundManager.pauseBackgroundMusic();
        SoundManager.pauseTickTock();
    }

    @Override
    public void onResume() {
        super.onResume();
        SoundManager.resumeBackgroundMusic();
    }

    /**
     * One handler for all click sources, dispatched by view id; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.next_button:
                SoundManager.playSound(SoundManager.NEXT);
                mPNPCommandListener.onSendCommand(COMMAND_TYPE_NEXT);
                break;

            // Both plus buttons are disabled at once, so only one team can be credited per round
            // end. The buttons then slide back and the shadow text asks for play again.
            case R.id.blue_plus_button:
                SoundManager.playSound(SoundManager.ROUND_WON);

                mShadowTextView.setText(getResources().getString(R.string.tap_play));
                mPlayButton.setVisibility(View.VISIBLE);
                mIsStopShown = false;
                updateToolbar();
                mBluePlusButton.setEnabled(false);
                mRedPlusButton.setEnabled(false);
                showPlusButtons(false);
                mPNPCommandListener.onSendCommand(COMMAND_TYPE_ROUND_WON_BLUE);
                break;

            case R.id.red_plus_button:
                SoundManager.playSound(SoundManager.ROUND_WON);

                mShadowTextView.setText(getResources().getString(R.string.tap_play));
                mPlayButton.setVisibility(View.VISIBLE);
                mIsStopShown = false;
                updateToolbar();
                mBluePlusButton.setEnabled(false);
                mRedPlusButton.setEnabled(false);
                showPlusButtons(false);
                mPNPCommandListener.onSendCommand(COMMAND_TYPE_ROUND_WON_RED);
                break;

            // After a round end the tick-tock starts fresh; otherwise it resumes from where stop
            // paused it. The music is lowered in both cases before PLAY is sent.
            case R.id.play_button:
                mIsUpgradeViewShown = false;
                updateToolbar();

                if (mIsRoundOver) {
                    SoundManager.playTickTock();
                } else {
                    SoundManager.resumeTickTock();
                }
                SoundManager.quietBackgroundMusic();
                mPNPCommandListener.onSendCommand(COMMAND_TYPE_PLAY);
                break;

            // Stops the tick-tock and shows the home fragment before sending RESET.
            case R.id.action_bar_home:
                SoundManager.stopTickTock();
                showFragment(HOME);
                mPNPCommandListener.onSendCommand(COMMAND_TYPE_RESET);
                break;

            // Logs a pause event, raises the music and pauses the tick-tock, so a later play tap
            // resumes it because mIsRoundOver is still false.
            case R.id.action_bar_stop:
                AnalyticsUtils.INSTANCE.sendEventPause(AnalyticsUtils.ATTRIBUTE_GAME_MODE_PASS_N_PLAY);
                SoundManager.loudBackgroundMusic();
                SoundManager.pauseTickTock();
                mPNPCommandListener.onSendCommand(COMMAND_TYPE_STOP);
                break;
            case R.id.action_bar_tutorial:
                showFragment(PNP_TUTORIAL);
                break;

            default:
            break;

        }

    }

    /**
     * Used as the blank starting point for every status in updateStatus. INVISIBLE keeps each
     * view's layout space. The plus buttons are disabled here but not slid back; showPlusButtons
     * does that.
     */
    public void hideViewsAndDisableScoreButtons() {

        mPhrase.setVisibility(View.INVISIBLE);
        mPlayButton.setVisibility(View.INVISIBLE);
        mNextButton.setVisibility(View.INVISIBLE);
        mShadowTextView.setVisibility(View.INVISIBLE);
        mStopLayout.setVisibility(View.INVISIBLE);
        mWinLayout.setVisibility(View.INVISIBLE);
        mGameOverOverlay.setVisibility(View.INVISIBLE);
        mScoreShadow.setVisibility(View.INVISIBLE);
        mBlueSunbeam.setVisibility(View.INVISIBLE);
        mRedSunbeam.setVisibility(View.INVISIBLE);
        // Stop is marked as shown while everything is hidden. showStart, showRoundOver, the plus
        // buttons, showGameOver and the waiting status clear it again before updateToolbar.
        mIsStopShown = true;
        updateToolbar();
        mBluePlusButton.setEnabled(false);
        mRedPlusButton.setEnabled(false);

    }

    /**
     * Start screen: the score shadow, play button and shadow text become visible, and stop is
     * marked hidden.
     */
    public void showStart() {
        mScoreShadow.setVisibility(View.VISIBLE);
        mPlayButton.setVisibility(View.VISIBLE);
        mIsStopShown = false;
        updateToolbar();
        mShadowTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the round as running, so a later play tap resumes rather than restarts the tick-tock,
     * slides the score buttons in if they were out, and shows the phrase, next button and
     * stop/timer layout.
     */
    public void showGameOn() {
        mIsRoundOver = false;

        showPlusButtons(false);

        mNextButton.setVisibility(View.VISIBLE);
        mPhrase.setVisibility(View.VISIBLE);
        mStopLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Round-end screen: after the token block it sounds the buzzer, stops the tick-tock, slides
     * the score buttons out and enables them. In the shown code this is the only place the plus
     * buttons are enabled.
     */
    public void showRoundOver() {

        // This is true only before any round has been credited to either team, in a locked app. So
        // the token count is decremented and the start event is sent once per game, at the first
        // round end.
        if (mTeamBlueRoundsWon + mTeamRedRoundsWon == 0 && !AppPrefs.INSTANCE.isUnlocked()) {
            int tokenCount = AppPrefs.INSTANCE.getTokenCount();

            // The start time is stored only when the count read is exactly MAX_TOKENS, before the
            // decrement below.
            if (tokenCount == Constants.MAX_TOKENS) {
                AppPrefs.INSTANCE.setStartTime(System.currentTimeMillis());
            }
            // Tracing a stored count equal to MAX_TOKENS: the start time is recorded, then
            // MAX_TOKENS - 1 is stored.
            AppPrefs.INSTANCE.setTokenCount(tokenCount - 1);
            AnalyticsUtils.INSTANCE.sendEventStart(AnalyticsUtils.ATTRIBUTE_GAME_MODE_PASS_N_PLAY);

            ((MainActivity) getActivity()).startPassNPlay();
        }

        // mIsRoundOver set here makes the next play tap call playTickTock.
        mIsRoundOver = true;
        mIsStopShown = false;
        updateToolbar();
        SoundManager.loudBackgroundMusic();
        SoundManager.playSound(SoundManager.FINAL_BUZZER);
        SoundManager.stopTickTock();
        showPlusButtons(true);
        mShadowTextView.setVisibility(View.VISIBLE);
        mShadowTextView.setText(getResources().getString(R.string.time_is_up));
        mBluePlusButton.setEnabled(true);
        mRedPlusButton.setEnabled(true);

    }

    /**
     * Game-over screen: a win layout over an overlay, the play button, and one rotating sunbeam on
     * the winner's side.
     */
    public void showGameOver() {
        mIsUpgradeViewShown = true;
        updateToolbar();
        mIsGameOver = true;

        AnalyticsUtils.INSTANCE.sendEventGameOver(AnalyticsUtils.ATTRIBUTE_GAME_MODE_PASS_N_PLAY);

        showPlusButtons(false);
        mPlayButton.setVisibility(View.VISIBLE);
        mIsStopShown = false;
        updateToolbar();
        mWinLayout.setVisibility(View.VISIBLE);
        mGameOverOverlay.setVisibility(View.VISIBLE);

        // The blue team is the first player entry; with no game data the name is empty.
        String blueTeam = mGameData != null ?
                mGameData.getPlayers().get(0).getPlayerName() : "";

        // With no game data and an unchanged empty winner name, "" equals "" and the blue sunbeam
        // is chosen. Any other mismatch, including a null winner, picks red.
        if (blueTeam.equals(mWinningTeamName)) {
            mBlueSunbeam.setVisibility(View.VISIBLE);
            mBlueSunbeamAnimator.start();
        } else {
            mRedSunbeam.setVisibility(View.VISIBLE);
            mRedSunbeamAnimator.start();
        }
    }

    /**
     * For example, true while hidden starts both slides; true again does nothing; then false
     * reverses both. The flag is stored afterwards so the next call compares against this one.
     */
    private void showPlusButtons(boolean arePlusButtonsVisible) {
        if (arePlusButtonsVisible && !mWerePlusButtonsVisible) {
            mBlueScoreAnimator.start();
            mRedScoreAnimator.start();
        } else if (!arePlusButtonsVisible && mWerePlusButtonsVisible) {
            mBlueScoreAnimator.reverse();
            mRedScoreAnimator.reverse();
        }
        mWerePlusButtonsVisible = arePlusButtonsVisible;
    }

    /**
     * Null data is ignored and the previous values are kept. Team 0 is blue and team 1 is red; if
     * a team is missing from the list, its earlier count is kept.
     */
    private void updateGameData(GameData gameData) {
        if (gameData != null) {
            mWinningTeamName = gameData.getWinningTeam();
            mRoundTimeRemaining = gameData.getRoundTimeRemaining();

            List<GameData.GamePlayerData> teams = gameData.getPlayers();
            if (teams != null) {
                if (teams.size() > 0) {
                    GameData.GamePlayerData blueTeam = teams.get(0);
                    mTeamBlueRoundsWon = blueTeam.getRoundsWon();

                }
                if (teams.size() > 1) {
                    GameData.GamePlayerData redTeam = teams.get(1);
                    mTeamRedRoundsWon = redTeam.getRoundsWon();
                }
            }
        }
    }

    /**
     * Writes the stored scores, time and winner into the views only while the fragment is added,
     * since the views are bound only between onCreateView and onDestroyView.
     */
    private void updateUi() {
        if (isAdded()) {
            mBlueRoundsWonTextView.setText(String.valueOf(mTeamBlueRoundsWon));
            mRedRoundsWonTextView.setText(String.valueOf(mTeamRedRoundsWon));
            mTimerTextView.setText(String.valueOf(mRoundTimeRemaining));
            // The pnp_win string is formatted with the winning team name as its argument.
            mWinTextView.setText(getString(R.string.pnp_win, mWinningTeamName));
        }
    }

    /**
     * Every status first hides everything. An unrecognised status leaves the screen blank with
     * stop marked shown. The waiting status shows only the play button.
     */
    private void updateStatus(String status) {
        if (isAdded()) {
            hideViewsAndDisableScoreButtons();

            if (status.equals(STATUS_ROUND_STARTED)) {
                showGameOn();
            } else if (status.equals(STATUS_ROUND_ENDED)) {
                showRoundOver();
            } else if (status.equals(STATUS_GAME_OVER)) {
                showGameOver();
            } else if (status.equals(STATUS_GAME_WAITING)) {
                mPlayButton.setVisibility(View.VISIBLE);
                mIsStopShown = false;
                updateToolbar();
            }
        }
    }

    @Override
    public void onStatusChanged(String status) {
        updateStatus(status);
    }

    /**
     * Player data is not used by this screen.
     */
    @Override
    public void onPlayerDataChanged(PlayerData data,
            boolean isPlayerControllable) {
    }

    /**
     * The first data after a game over, or after attach, clears the game-over and upgrade-view
     * flags once. The data is stored even when the fragment is not added, so showGameOver and the
     * next updateUi can use it later.
     */
    @Override
    public void onGameDataChanged(GameData gameData) {
        if (isAdded() && mIsGameOver) {
            mIsGameOver = false;
            mIsUpgradeViewShown = false;
            updateToolbar();
        }
        mGameData = gameData;
        updateGameData(mGameData);
        if (isAdded()) {
            updateUi();
        }
    }

    /**
     * Sets the phrase text directly, without the isAdded check the other callbacks make.
     */
    @Override
    public void onPhraseChanged(String phrase) {
        mPhrase.setText(phrase);
    }

}
