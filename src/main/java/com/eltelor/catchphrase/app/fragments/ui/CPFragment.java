/*
 * Drives the phone-side screen of a cast party game. Game-state callbacks (onStatusChanged,
 * onGameDataChanged) feed updateStatus and updateGameData, which copy state into fields, and the
 * show* methods and updateUi then switch between the start countdown, the in-round, round-summary
 * and game-over views. Button taps are turned into command strings and sent to the host activity,
 * which must implement CPCommandListener. The views must be injected in onCreateView before any UI
 * method touches them, and onResume replays the last status and game data so the screen matches
 * after a pause.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eltelor.catchphrase.app.Constants;
import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.interfaces.CPProgressChangedListener;
import com.eltelor.catchphrase.app.models.GameData;
import com.eltelor.catchphrase.app.models.PlayerData;
import com.eltelor.catchphrase.app.utils.AnalyticsUtils;
import com.eltelor.catchphrase.app.utils.AnimationHelper;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.utils.SoundManager;
import com.eltelor.catchphrase.app.views.CPButton;
import com.eltelor.catchphrase.app.views.CPGotItButton;
import com.eltelor.catchphrase.app.views.CPSkipButton;

import java.util.List;

/**
 * Holds the last known game state in fields shared by the update and show methods. Status
 * callbacks choose which layout is visible, and game-data callbacks refresh scores, names, timers
 * and which buttons this player can use.
 */
public class CPFragment extends BaseFragment implements CPProgressChangedListener, View.OnClickListener
{
	/**
	 * Set in onAttach from the host activity. Every button tap ends in a call on it, so it must be
	 * set before any click can arrive.
	 */
	CPCommandListener     mCPCommandListener;
	@InjectView(R.id.got_it_button) CPGotItButton mGotItButton;
	@InjectView(R.id.skip_it_button) CPSkipButton mSkipButton;
	@InjectView(R.id.countdown_layout) FrameLayout mCountdownLayout;
	@InjectView(R.id.round_started_layout) FrameLayout mRoundStartedLayout;
	@InjectView(R.id.game_over_layout) FrameLayout mGameOverView;
	@InjectView(R.id.game_over_overlay) FrameLayout mGameOverOverlay;
	@InjectView(R.id.game_over_buttons) FrameLayout mGameOverButtonsLayout;
	@InjectView(R.id.progress_circle) ImageView mProgressCircleLargeView;
	@InjectView(R.id.progress_circle_small) ImageView mProgressCircleView;
	@InjectView(R.id.game_over_avatar_image_view) ImageView mGameOverAvatarImageView;
	@InjectView(R.id.game_over_text_image_view) ImageView mGameOverTextImageView;
	@InjectView(R.id.catchphrase_sunbeam) ImageView mGameOverSunbeam;
	@InjectView(R.id.team_red_subtract_one) ImageView mTeamRedSubtractImage;
	@InjectView(R.id.team_blue_subtract_one) ImageView mTeamBlueSubtractImage;
	@InjectView(R.id.team_red_play_image) ImageView mTeamRedPlayImage;
	@InjectView(R.id.team_blue_play_image) ImageView mTeamBluePlayImage;
	@InjectView(R.id.round_over_text_image_view) ImageView mRoundOverTextImageView;
	@InjectView(R.id.play_again) CPButton mPlayAgainTextView;
	@InjectView(R.id.catchphrase_quit) CPButton mQuitTextView;
	@InjectView(R.id.results_start_text_view) CPButton mResultsStartTextView;
	@InjectView(R.id.countdown) TextView mCountdownTextView;
	@InjectView(R.id.round_countdown) TextView mRoundCountdownTextView;
	@InjectView(R.id.team_blue_points) TextView mTeamBluePointsTextView;
	@InjectView(R.id.team_red_points) TextView mTeamRedPointsTextView;
	@InjectView(R.id.goes_first_text_view) TextView mGoesFirstTextView;
	@InjectView(R.id.switch_guessers_text_view) TextView mSwitchGuessersTextView;
	@InjectView(R.id.round_score_text_view) TextView mRoundScoreTextView;
	@InjectView(R.id.not_quite_ready) TextView mNotQuiteReadyTextView;
	@InjectView(R.id.team_red_name) TextView mTeamRedNameTextView;
	@InjectView(R.id.team_blue_name) TextView mTeamBlueNameTextView;
	/**
	 * Built once per view in onCreateView and cancelled in onDestroyView, so each one is tied to
	 * the views of a single onCreateView.
	 */
	private ObjectAnimator mGameOverSunBeamAnimator;
	private ObjectAnimator mProgressCircleAnimator;
	private ObjectAnimator mProgressCircleLargeAnimator;
	private String		   mPhrase 			   = "";
	private String		   mCurrentTeamName    = "";
	private String		   mWinningTeamName    = "";
	private String		   mTeamBlueName	   = "";
	private String		   mTeamRedName 	   = "";
	private int			   mTeamBlueRoundsWon  = 0;
	private int			   mTeamRedRoundsWon   = 0;
	private int			   mTeamBluePoints 	   = 0;
	private int			   mTeamRedPoints	   = 0;
	private int 		   mRoundTimeRemaining = 0;
	/**
	 * Start countdown shown before any game data arrives; each data update overwrites it.
	 */
	private int 		   mStartTimeRemaining = 5;
	private int			   mRoundsCount 	   = 0;
	/**
	 * Drives which screen updateStatus shows. showGameOver and the GAME_WAITING branch overwrite
	 * it with STATUS_ROUND_ENDED after acting on the received value.
	 */
	private String 		   mStatus 			   = STATUS_GAME_READY;
	private String		   mTeamName		   = "";
	/**
	 * Makes the win or lose sound play at most once per summary. showRoundStarting clears it, and
	 * showRoundSummary sets it when it plays a sound.
	 */
	private boolean		   mDidPlaySound 	   = false;
	/**
	 * Skip state of whichever team matches this player's name; the blue and red flags below are
	 * kept for both teams no matter who this player is.
	 */
	private boolean		   mIsSkipDisabled	   = false;
	private boolean		   mIsBlueSkipDisabled = false;
	private boolean		   mIsRedSkipDisabled  = false;
	/**
	 * Last game data received, kept so onResume can reapply it after the fragment comes back.
	 */
	private GameData 	   mGameData;
	public static final String COMMAND_SET_MODE_CLASSIC = "classic";
	public static final String COMMAND_SET_MODE_FREE_FOR_ALL = "free_for_all";
	public static final String COMMAND_SET_MODE = "set_mode";
	/**
	 * Command strings passed to the listener by onClick; the receiver decides what each one does.
	 */
	public static final String COMMAND_TYPE_PLAY_AGAIN = "play_again";
	public static final String COMMAND_TYPE_PAUSE = "pause";
	public static final String COMMAND_TYPE_RESUME = "resume";
	public static final String COMMAND_TYPE_SKIP_PHRASE = "skip_phrase";
	public static final String COMMAND_TYPE_RESET = "reset";
	public static final String COMMAND_TYPE_CORRECT_GUESS = "correct_guess";
	public static final String COMMAND_TYPE_READY = "ready";
	/**
	 * A current team of "*" marks a free-for-all game, and any other value a classic one.
	 */
	public static final String FREE_FOR_ALL_CURRENT_TEAM_NAME = "*";

	/**
	 * Must be implemented by the host activity; onAttach enforces this.
	 */
	public interface CPCommandListener
	{
		void onSendCommand(String commandType);
	}

	/**
	 * Casts the activity to the listener and rethrows a ClassCastException naming the activity if
	 * it does not implement it, so the fragment cannot attach to a host that cannot take its
	 * commands.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			mCPCommandListener = (CPCommandListener)activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement CPCommandListener");
		}
	}

	/**
	 * Sets three flags inherited from BaseFragment before any view is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mIsPauseShown = true;
		mIsCastShown = true;
		mIsUpgradeViewShown = false;
	}

	/**
	 * Inflates and injects the layout, wires the five buttons to this fragment's onClick, builds
	 * the three rotation animators and starts on the countdown screen. Injection must come first,
	 * because every later step reads injected view fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_catchphrase, container, false);
		ButterKnife.inject(this, view);

		mGotItButton.setOnClickListener(this);
		mSkipButton.setOnClickListener(this);
		mResultsStartTextView.setOnClickListener(this);
		mPlayAgainTextView.setOnClickListener(this);
		mQuitTextView.setOnClickListener(this);

		// Turns the sunbeam a full 360 degrees every 20 seconds, forever. A null interpolator
		// gives linear timing, so the speed stays constant across each repeat.
		mGameOverSunBeamAnimator = ObjectAnimator.ofFloat(mGameOverSunbeam, View.ROTATION, 0, 360);
		mGameOverSunBeamAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		mGameOverSunBeamAnimator.setInterpolator(null);
		mGameOverSunBeamAnimator.setDuration(20000);
		mGameOverSunBeamAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation)
			{
				// Pull the sunbeam down by half its height so it rotates around the bottom edge
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mGameOverSunbeam.getLayoutParams();
				// Example: a measured height of 400 px gives a bottom margin of -200 px. The
				// margin is set at animation start, when the view has already been measured.
				params.bottomMargin = (mGameOverSunbeam.getMeasuredHeight()/2) * -1;
				mGameOverSunbeam.setLayoutParams(params);
				super.onAnimationStart(animation);
			}
		});

		// Both progress circles turn once a second for as long as the view lives; onDestroyView
		// cancels them.
		mProgressCircleAnimator = ObjectAnimator.ofFloat(mProgressCircleView, View.ROTATION, 0, 360);
		mProgressCircleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		mProgressCircleAnimator.setDuration(1000);
		mProgressCircleAnimator.setInterpolator(null);
		mProgressCircleAnimator.start();

		mProgressCircleLargeAnimator = ObjectAnimator.ofFloat(mProgressCircleLargeView, View.ROTATION, 0, 360);
		mProgressCircleLargeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		mProgressCircleLargeAnimator.setDuration(1000);
		mProgressCircleLargeAnimator.setInterpolator(null);
		mProgressCircleLargeAnimator.start();

		// Every new view starts on the countdown layout; the real screen is chosen later by
		// onResume from the current game status.
		showRoundStarting();

		return view;
	}

	/**
	 * Cancels all three endless animators, which would otherwise keep running against the old
	 * views.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Endless animators would keep turning the old views; onCreateView makes new ones.
		mProgressCircleAnimator.cancel();
		mProgressCircleLargeAnimator.cancel();
		mGameOverSunBeamAnimator.cancel();
	}

	/**
	 * Saves the round count so it persists and pauses the got-it button.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		AppPrefs.INSTANCE.setRoundsPlayed(mRoundsCount);
		mGotItButton.pause();

		// The analytics pause event is skipped until game data has set a current team, because the
		// mode (free-for-all versus standard) cannot be told before that.
		if (!TextUtils.isEmpty(mCurrentTeamName))
		{
			String gameMode = mCurrentTeamName.equals(FREE_FOR_ALL_CURRENT_TEAM_NAME)?
					AnalyticsUtils.ATTRIBUTE_GAME_MODE_CAST_FREE_FOR_ALL : AnalyticsUtils.ATTRIBUTE_GAME_MODE_CAST_STANDARD;
			AnalyticsUtils.INSTANCE.sendEventPause(gameMode);
		}
	}

	/**
	 * Restores the player name first, because the status and data handling below compare team
	 * names against it.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		mGotItButton.resume();
		mTeamName = AppPrefs.INSTANCE.getPlayerName();

		// With a game manager client, the current status is reapplied through updateStatus;
		// without one, the fragment sends the user to the home screen.
		if (getGameManagerClient() != null)
		{
			updateStatus(getGameManagerClient().getCurrentState().getGameStatusText().toString());
		}
		else
		{
			showFragment(HOME);
		}

		// Reapplies the cached game data, because updates received while the view was gone only
		// changed fields and not the views.
		if (mGameData != null)
		{
			updateGameData(mGameData);
			updateUi();
		}
	}

	/**
	 * Maps each tapped view id to an analytics event and a command for the host activity. The mode
	 * is worked out up front because quit and pause both report it.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// mCurrentTeamName starts as an empty string, so this equals call works even before any
		// game data has arrived.
		String gameMode = mCurrentTeamName.equals(FREE_FOR_ALL_CURRENT_TEAM_NAME)?
				AnalyticsUtils.ATTRIBUTE_GAME_MODE_CAST_FREE_FOR_ALL : AnalyticsUtils.ATTRIBUTE_GAME_MODE_CAST_STANDARD;

		switch(id)
		{
			case R.id.skip_it_button:
				AnalyticsUtils.INSTANCE.sendEventSkip(mPhrase);
				mCPCommandListener.onSendCommand(COMMAND_TYPE_SKIP_PHRASE);
				break;


			case R.id.catchphrase_quit:
				AnalyticsUtils.INSTANCE.sendEventQuit(gameMode, mRoundsCount);
				// Quitting resets the session round count, so the next game's first summary counts
				// as round 1 again and can take a token.
				mRoundsCount = 0;
				mCPCommandListener.onSendCommand(COMMAND_TYPE_RESET);
				break;


			case R.id.got_it_button:
				AnalyticsUtils.INSTANCE.sendEventCorrectGuess(mPhrase);
				// Disables the got-it button for a while before sending, so rapid taps do not send
				// several correct-guess commands.
				mGotItButton.disableForDuration();
				mCPCommandListener.onSendCommand(COMMAND_TYPE_CORRECT_GUESS);
				break;


			case R.id.play_again:
				mCPCommandListener.onSendCommand(COMMAND_TYPE_PLAY_AGAIN);
				break;


			case R.id.results_start_text_view:
				mCPCommandListener.onSendCommand(COMMAND_TYPE_READY);
				break;


			// After sending the pause command this case falls into default, which only breaks.
			case R.id.action_menu_item_pause:
				AnalyticsUtils.INSTANCE.sendEventPause(gameMode);
				mCPCommandListener.onSendCommand(COMMAND_TYPE_PAUSE);
			default:
				break;
		}
	}
	
	/**
	 * Stores the status even when the fragment is not added, so a later call sees it. The screens
	 * change only while the fragment is added. A status that matches none of the branches just
	 * hides the main layouts.
	 */
	private void updateStatus(String status)
	{
		mStatus = status;
		
		if (isAdded())
		{
			// A dropped player leaves whatever screen is showing untouched; every other status
			// first hides the countdown, round and game-over layouts.
			if (!mStatus.equals(STATUS_PLAYER_DROPPED))
			{
				hideViews();
			}

			// A waiting game clears rounds and scores and shows the round layout with the zeroed
			// scoreboard. The status is then recorded as round ended.
			if (mStatus.equals(STATUS_GAME_WAITING))
			{
				mRoundsCount = 0;
				mTeamBluePoints = 0;
				mTeamRedPoints = 0;
				mStatus = STATUS_ROUND_ENDED;
				showRoundEnded();
			}
			else if (mStatus.equals(STATUS_ROUND_STARTING))
			{
				showRoundStarting();
			}

			else if (mStatus.equals(STATUS_ROUND_STARTED))
			{
				showRoundStarted();
			}

			else if (mStatus.equals(STATUS_ROUND_ENDED))
			{
				showRoundSummary();
			}

			else if (mStatus.equals(STATUS_GAME_OVER))
			{
				showGameOver();
			}
		}
	}

	private void hideViews()
	{
		mCountdownLayout.setVisibility(View.INVISIBLE);
		mGameOverView.setVisibility(View.INVISIBLE);
		mRoundStartedLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clearing the sound flag here lets the next round summary play its win or lose sound once.
	 */
	private void showRoundStarting()
	{
		mDidPlaySound = false;
		mCountdownLayout.setVisibility(View.VISIBLE);
	}

	private void showRoundStarted()
	{
		mRoundStartedLayout.setVisibility(View.VISIBLE);
		mRoundCountdownTextView.setVisibility(View.VISIBLE);
		updateTeamScore();
	}

	private void showRoundEnded()
	{
		mRoundStartedLayout.setVisibility(View.VISIBLE);
		updateTeamScore();
	}

	/**
	 * Counts the round, may take a token, shows the round-over parts of the game-over layout and
	 * picks the winner, tie or loser text and sound.
	 */
	private void showRoundSummary()
	{
		mRoundsCount++;

		// The first round of a session costs a token unless the game is unlocked
		if (mRoundsCount == 1 && !AppPrefs.INSTANCE.isUnlocked())
		{
			int tokenCount = AppPrefs.INSTANCE.getTokenCount();

			// The start time is written only when the count is exactly MAX_TOKENS (3) before this
			// decrement. For example, 3 stores the time and leaves 2, while 2 just leaves 1.
			if (tokenCount == Constants.MAX_TOKENS)
			{
				AppPrefs.INSTANCE.setStartTime(System.currentTimeMillis());
			}

			AppPrefs.INSTANCE.setTokenCount(tokenCount - 1);
		}

		// Hides the game-over parts and shows the round-over parts, because both screens share
		// mGameOverView.
		mGameOverButtonsLayout.setVisibility(View.INVISIBLE);
		mGameOverTextImageView.setVisibility(View.INVISIBLE);
		mGameOverSunbeam.setVisibility(View.INVISIBLE);
		mGameOverOverlay.setVisibility(View.INVISIBLE);
		mResultsStartTextView.setVisibility(View.VISIBLE);
		mGameOverView.setVisibility(View.VISIBLE);
		mRoundOverTextImageView.setVisibility(View.VISIBLE);
		mSwitchGuessersTextView.setVisibility(View.VISIBLE);

		checkOptimusPrime();

		mGameOverAvatarImageView.setImageResource(getGameOverImage());

		// Example: red 5, blue 3, and this player's name equals the red team name, so it counts as
		// a win. If the name matches neither team and the points differ, the loser branch runs.
		if (didThisRedPlayerWin() || didThisBluePlayerWin())
		{
			mGameOverSunbeam.setVisibility(View.VISIBLE);
			mGameOverSunBeamAnimator.start();
			mRoundOverTextImageView.setImageResource(R.drawable.cp_text_roundwinner);

			if (!mDidPlaySound)
			{
				mDidPlaySound = true;
				SoundManager.playSound(SoundManager.WIN);
			}
		}
		else
		{
			// Equal points give the tie image and no sound.
			if (mTeamRedPoints == mTeamBluePoints)
			{
				mRoundOverTextImageView.setImageResource(R.drawable.cp_text_round_tie);
			}
			else
			{
				mRoundOverTextImageView.setImageResource(R.drawable.cp_text_roundloser);

				if (!mDidPlaySound)
				{
					mDidPlaySound = true;
					SoundManager.playSound(SoundManager.LOSE);
				}
			}
		}

		updateTeamScore();
	}

	/**
	 * Only the sAvatarOptimusPrime avatar moves the switch-guessers text down by a top margin;
	 * every other name gets a bottom margin instead.
	 */
	private void checkOptimusPrime()
	{
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mSwitchGuessersTextView.getLayoutParams();

		if (mTeamName.equals(Constants.sAvatarOptimusPrime))
		{
			params.topMargin = getResources().getDimensionPixelSize(R.dimen.switch_guessers_margin_top);
			params.bottomMargin = 0;
		}
		else
		{
			params.topMargin = 0;
			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.switch_guessers_margin_bottom);
		}

		mSwitchGuessersTextView.setLayoutParams(params);
	}

	/**
	 * Example: red 4, blue 4 is false for both red and blue, because a tie needs strictly more
	 * points.
	 */
	private boolean didThisRedPlayerWin()
	{
		return mTeamRedPoints > mTeamBluePoints && mTeamRedName.equals(mTeamName);
	}

	private boolean didThisBluePlayerWin()
	{
		return mTeamBluePoints > mTeamRedPoints && mTeamBlueName.equals(mTeamName);
	}

	/**
	 * Resets the round count, reports the mode and shows the full game-over layout. The win check
	 * compares the winning team name with this player's name, and only a winner gets the spinning
	 * sunbeam.
	 */
	private void showGameOver()
	{
		mRoundsCount = 0;

		String gameMode = mCurrentTeamName.equals(FREE_FOR_ALL_CURRENT_TEAM_NAME)?
				AnalyticsUtils.ATTRIBUTE_GAME_MODE_CAST_FREE_FOR_ALL : AnalyticsUtils.ATTRIBUTE_GAME_MODE_CAST_STANDARD;
		AnalyticsUtils.INSTANCE.sendEventGameOver(gameMode);

		mStatus = STATUS_ROUND_ENDED;
		mResultsStartTextView.setVisibility(View.INVISIBLE);
		mRoundOverTextImageView.setVisibility(View.INVISIBLE);
		mSwitchGuessersTextView.setVisibility(View.INVISIBLE);
		mGameOverView.setVisibility(View.VISIBLE);
		mGameOverOverlay.setVisibility(View.VISIBLE);
		mGameOverTextImageView.setVisibility(View.VISIBLE);
		mGameOverButtonsLayout.setVisibility(View.VISIBLE);

		if (mWinningTeamName.equals(mTeamName))
		{
			mGameOverSunbeam.setVisibility(View.VISIBLE);
			mGameOverSunBeamAnimator.start();
			mGameOverAvatarImageView.setImageResource(getGameOverImage());
			mGameOverTextImageView.setImageResource(R.drawable.cp_text_winner);
		}
		else
		{
			mGameOverSunbeam.setVisibility(View.INVISIBLE);
			mGameOverSunBeamAnimator.cancel();
			mGameOverAvatarImageView.setImageResource(getGameOverImage());
			mGameOverTextImageView.setImageResource(R.drawable.cp_text_loser);
		}
	}
	
	/**
	 * Returns 0 for an empty name or one that matches none of the six avatar constants;
	 * ImageView.setImageResource(0) then shows no image.
	 */
	private int getPlayImage(String teamName)
	{
		int resourceId = 0;
		
		if (!TextUtils.isEmpty(teamName))
		{
			if (teamName.equals(Constants.sAvatarOptimusPrime))
			{
				resourceId = R.drawable.cp_avatar_optimus_play;
			}
			else if (teamName.equals(Constants.sAvatarRainbowDash))
			{
				resourceId = R.drawable.cp_avatar_rainbow_play;
			}
			else if (teamName.equals(Constants.sAvatarBumblebee))
			{
				resourceId = R.drawable.cp_avatar_bumble_play;
			}
			else if (teamName.equals(Constants.sAvatarMrsPotatoHead))
			{
				resourceId = R.drawable.cp_avatar_mrsp_play;
			}
			else if (teamName.equals(Constants.sAvatarMrPotatoHead))
			{
				resourceId = R.drawable.cp_avatar_mrp_play;
			}
			else if (teamName.equals(Constants.sAvatarPinkiePie))
			{
				resourceId = R.drawable.cp_avatar_pinky_play;
			}
		}
		
		return resourceId;
	}

	/**
	 * Chooses by this player's name, not by the result, so winners and losers see the same avatar
	 * art; an unknown name gives 0.
	 */
	private int getGameOverImage()
	{
		int resourceId = 0;
		
		if (mTeamName.equals(Constants.sAvatarOptimusPrime))
		{
			resourceId = R.drawable.cp_avatar_optimus_win;
		}
		else if (mTeamName.equals(Constants.sAvatarRainbowDash))
		{
			resourceId = R.drawable.cp_avatar_rainbow_win;
		}
		else if (mTeamName.equals(Constants.sAvatarBumblebee))
		{
			resourceId = R.drawable.cp_avatar_bumble_win;
		}
		else if (mTeamName.equals(Constants.sAvatarMrsPotatoHead))
		{
			resourceId = R.drawable.cp_avatar_mrsp_win;
		}
		else if (mTeamName.equals(Constants.sAvatarMrPotatoHead))
		{
			resourceId = R.drawable.cp_avatar_mrp_win;
		}
		else if (mTeamName.equals(Constants.sAvatarPinkiePie))
		{
			resourceId = R.drawable.cp_avatar_pinky_win;
		}
		
		return resourceId;
	}
	
	/**
	 * Copies one snapshot into the fields without touching views. Player 0 is always treated as
	 * blue and player 1 as red, and either block is skipped when the list is too short.
	 */
	private void updateGameData(GameData data)
	{
		if (data != null)
		{
			mCurrentTeamName = data.getCurrentTeam();
			AppPrefs.INSTANCE.setIsFreeForAll(mCurrentTeamName.equals(FREE_FOR_ALL_CURRENT_TEAM_NAME));
			mWinningTeamName = data.getWinningTeam();
			mRoundTimeRemaining = data.getRoundTimeRemaining();
			mStartTimeRemaining = data.getStartTimeRemaining();
			mPhrase = data.getPhrase();

			List<GameData.GamePlayerData> players = data.getPlayers();
			
			if (players != null)
			{
				int size  = players.size();
				
				if (size > 0)
				{
					GameData.GamePlayerData teamBlue = players.get(0);
					mTeamBlueName = teamBlue.getPlayerName();
					mTeamBlueRoundsWon = teamBlue.getRoundsWon();

					if (mTeamName.equals(mTeamBlueName))
					{
						mIsSkipDisabled = teamBlue.isSkipDisabled();
					}

					mIsBlueSkipDisabled = teamBlue.isSkipDisabled();
					int score = players.get(0).getRoundScore();

					// A drop from a positive score plays the subtract animation. For example, blue
					// 4 then 3 plays it, and 0 then 0 does not; playSubtractPointAnimation itself
					// also needs the round-started status.
					if (mTeamBluePoints > 0 && score < mTeamBluePoints)
					{
						playSubtractPointAnimation();
					}

					mTeamBluePoints = score;
				}
				
				if (size > 1)
				{
					GameData.GamePlayerData teamRed = players.get(1);
					mTeamRedName = teamRed.getPlayerName();
					mTeamRedRoundsWon = teamRed.getRoundsWon();

					if (mTeamName.equals(mTeamRedName))
					{
						mIsSkipDisabled = teamRed.isSkipDisabled();
					}

					mIsRedSkipDisabled = teamRed.isSkipDisabled();
					int score = players.get(1).getRoundScore();

					if (mTeamRedPoints > 0 && score < mTeamRedPoints)
					{
						playSubtractPointAnimation();
					}

					mTeamRedPoints = score;
				}
			}
		}
	}

	/**
	 * Plays only while added and mid-round. The side is chosen from the current team: blue when it
	 * equals the blue team's name, red otherwise, whichever team's score actually fell.
	 */
	private void playSubtractPointAnimation()
	{
		if (isAdded() && mStatus.equals(STATUS_ROUND_STARTED))
		{
			if (mCurrentTeamName.equals(mTeamBlueName))
			{
				AnimationHelper.playSubtractAnimation(getActivity(), mTeamBlueSubtractImage, (FrameLayout)mTeamBlueSubtractImage.getParent());
			}
			else
			{
				AnimationHelper.playSubtractAnimation(getActivity(), mTeamRedSubtractImage, (FrameLayout)mTeamRedSubtractImage.getParent());
			}
		}
	}

	/**
	 * Pushes the stored fields onto the views. The null check skips all view writes when the views
	 * are not injected, though the two score helpers above run their own checks.
	 */
	private void updateUi()
	{
		updateRoundsWonScore();
		updateTeamScore();
		
		if (mCountdownTextView != null)
		{
			mRoundCountdownTextView.setText(String.valueOf(mRoundTimeRemaining));
			mCountdownTextView.setText(String.valueOf(mStartTimeRemaining));
			mGoesFirstTextView.setText(getString(R.string.guessers_get_ready));

			// In free-for-all, every player gets both buttons. Skip is dimmed to 0.7 alpha and
			// made unclickable when this player's skip is disabled.
			if (mCurrentTeamName.equals(FREE_FOR_ALL_CURRENT_TEAM_NAME))
			{
				mNotQuiteReadyTextView.setVisibility(View.INVISIBLE);
				mGotItButton.setVisibility(View.VISIBLE);
				mSkipButton.setVisibility(View.VISIBLE);
				mSkipButton.setClickable(!mIsSkipDisabled);

				if (mIsSkipDisabled)
				{
					mSkipButton.setAlpha(0.7f);
				}
				else
				{
					mSkipButton.setAlpha(1);
				}

				// A player whose name is not blue's colours skip by blue's flag: red if blue's
				// skip is disabled, gray if only this player's is, black otherwise. A blue player
				// who is not also red's name is coloured by red's flag the same way.
				if (!mTeamName.equals(mTeamBlueName))
				{
					if (mIsBlueSkipDisabled)
					{
						mSkipButton.setTextColor(getResources().getColor(R.color.red));
					}
					else if (mIsSkipDisabled)
					{
						mSkipButton.setTextColor(getResources().getColor(R.color.gray));
					}
					else
					{
						mSkipButton.setTextColor(getResources().getColor(R.color.black));
					}
				}
				else if (!mTeamName.equals(mTeamRedName))
				{
					if (mIsRedSkipDisabled)
					{
						mSkipButton.setTextColor(getResources().getColor(R.color.red));
					}
					else if (mIsSkipDisabled)
					{
						mSkipButton.setTextColor(getResources().getColor(R.color.gray));
					}
					else
					{
						mSkipButton.setTextColor(getResources().getColor(R.color.black));
					}
				}

			}
			else
			{
				// In a classic game, the get-ready line names the current team, or says "your
				// team" when it is this player.
				if (!TextUtils.isEmpty(mCurrentTeamName))
				{
					if (mCurrentTeamName.equals(mTeamName))
					{
						mGoesFirstTextView.setText(getString(R.string.your_team_goes_first));
					}
					else
					{
						mGoesFirstTextView.setText(String.format(getString(R.string.goes_first), mCurrentTeamName));
					}
				}
				
				// Only the current team gets the buttons, and only while the round is running;
				// everyone else sees the not-quite-ready text.
				if (mTeamName.equals(mCurrentTeamName) && mStatus.equals(STATUS_ROUND_STARTED))
				{
					mNotQuiteReadyTextView.setVisibility(View.INVISIBLE);
					mSkipButton.setVisibility(View.VISIBLE);
					mGotItButton.setVisibility(View.VISIBLE);
				}
				else
				{
					mSkipButton.setVisibility(View.INVISIBLE);
					mGotItButton.setVisibility(View.INVISIBLE);
					mNotQuiteReadyTextView.setVisibility(View.VISIBLE);
				}
			}

			mTeamBluePlayImage.setImageResource(getPlayImage(mTeamBlueName));
			mTeamRedPlayImage.setImageResource(getPlayImage(mTeamRedName));
		}
	}
	
	/**
	 * Writes the scores and team names only while added and with views injected, so it is safe to
	 * call from status changes that arrive before the views exist.
	 */
	private void updateTeamScore()
	{
		if (isAdded() && mTeamBluePointsTextView != null)
		{
			mTeamBluePointsTextView.setText(String.valueOf(mTeamBluePoints));
			mTeamRedPointsTextView.setText(String.valueOf(mTeamRedPoints));
			mTeamBlueNameTextView.setText(mTeamBlueName);
			mTeamRedNameTextView.setText(mTeamRedName);
		}
	}

	/**
	 * Shows rounds won as blue - red; for example, blue 2 and red 1 shows "2 - 1".
	 */
	private void updateRoundsWonScore()
	{
		if (isAdded() && mRoundScoreTextView != null)
		{
			mRoundScoreTextView.setText(String.format("%s - %s", mTeamBlueRoundsWon, mTeamRedRoundsWon));
		}
	}
	
	// CPProgressChangedListener
	@Override
	public void onPlayerDataChanged(PlayerData playerData, boolean isPlayerControllable) {}

	/**
	 * Left empty: the phrase reaches this fragment through game data instead.
	 */
	@Override
	public void onPhraseChanged(String phrase) {}

	/**
	 * Status changes from the game go straight to updateStatus, which checks isAdded itself.
	 */
	@Override
	public void onStatusChanged(String status)
	{
		updateStatus(status);
	}

	/**
	 * Always caches and applies the data to the fields, even when detached, so onResume can redraw
	 * from it. Views are touched only while added.
	 */
	@Override
	public void onGameDataChanged(GameData data)
	{
		mGameData = data;
		updateGameData(mGameData);
		
		if (isAdded())
		{
			updateUi();
		}
	}
}
