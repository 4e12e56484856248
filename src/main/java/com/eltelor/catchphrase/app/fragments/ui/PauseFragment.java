/*
 * Shows a paused game's team names, scores and rounds won, and lets the player resume, quit, open
 * the tutorial or change the Cast receiver volume. Game data arrives through setData and is copied
 * into the views only when onCreateView runs, so setData has to come first. The volume seek bar
 * and the Cast volume are kept in step both ways: user moves go to the receiver, and
 * onVolumeChanged pulls the receiver's level back into the bar while a flag stops that update from
 * being sent back. Button taps become commands sent through MainActivity.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.activities.MainActivity;
import com.eltelor.catchphrase.app.utils.AnalyticsUtils;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.utils.CPLog;
import com.eltelor.catchphrase.app.views.CPButton;

import java.io.IOException;

public class PauseFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = PauseFragment.class.getSimpleName();

	// **************************************
	// Views
	// **************************************

	@InjectView(R.id.resume_text_view)
	CPButton mResumeTextView;
	@InjectView(R.id.quit_text_view)
	CPButton mQuitTextView;
	@InjectView(R.id.volume_seek_bar)
	SeekBar mVolumeSeekBar;
	@InjectView(R.id.tutorial_layout)
	FrameLayout mTutorialLayout;
	@InjectView(R.id.pause_team_blue_name)
	TextView mTeamBlueNameTextView;
	@InjectView(R.id.pause_team_blue_score)
	TextView mTeamBlueScoreTextView;
	@InjectView(R.id.pause_team_red_name)
	TextView mTeamRedNameTextView;
	@InjectView(R.id.pause_team_red_score)
	TextView mTeamRedScoreTextView;
	@InjectView(R.id.pause_rounds_won)
	TextView mRoundsWonTextView;

	// **************************************
	// Private Members
	// **************************************

	private String mTeamBlueName = "";
	private int mTeamBlueScore = 0;
	private int mTeamBlueRoundsWon = 0;

	private String mTeamRedName = "";
	private int mTeamRedScore = 0;
	private int mTeamRedRoundsWon = 0;

	// Set while the seek bar is updated from the Cast volume, so the change is not sent back
	private boolean mIsVolumeChangeFromCastUpdate = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the BaseFragment flags for the Cast and upgrade views to true for this screen.
		mIsCastShown = true;
		mIsUpgradeViewShown = true;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_pause, container, false);

		// Must run before any view field is used, because it fills every @InjectView field from
		// the inflated layout.
		ButterKnife.inject(this, view);

		mResumeTextView.setOnClickListener(this);
		mQuitTextView.setOnClickListener(this);
		mTutorialLayout.setOnClickListener(this);

		mTeamBlueNameTextView.setText(mTeamBlueName);
		mTeamBlueScoreTextView.setText(String.valueOf(mTeamBlueScore));

		mTeamRedNameTextView.setText(mTeamRedName);
		mTeamRedScoreTextView.setText(String.valueOf(mTeamRedScore));

		// Rounds are shown blue first, so blue 2 and red 1 give "2 - 1".
		mRoundsWonTextView.setText(String.format("%d - %d", mTeamBlueRoundsWon, mTeamRedRoundsWon));

		// Runs after injection because it reads and writes mVolumeSeekBar.
		setUpVolume();


		return view;
	}

	/**
	 * Only stores the values, which onCreateView copies into the views; a call after the view
	 * exists changes nothing on screen until the view is built again.
	 */
	public void setData(final String teamBlueName, final int teamBlueScore, final int teamBlueRoundsWon,
						final String teamRedName, final int teamRedScore, final int teamRedRoundsWon) {
		mTeamBlueName = teamBlueName;
		mTeamBlueScore = teamBlueScore;
		mTeamBlueRoundsWon = teamBlueRoundsWon;
		mTeamRedName = teamRedName;
		mTeamRedScore = teamRedScore;
		mTeamRedRoundsWon = teamRedRoundsWon;
	}

	private void setUpVolume() {
		// A 0-100 scale lets progress map straight to a Cast volume fraction by dividing by 100.
		mVolumeSeekBar.setMax(100);
		// Sets the starting position before the listener is attached, so this first update sends
		// nothing to the receiver.
		getAndSetVolume();
		mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

				// Skips changes made by getAndSetVolume; otherwise progress 75 is sent as volume
				// 0.75.
				if(!mIsVolumeChangeFromCastUpdate) {
					try {
						Cast.CastApi.setVolume(getCastConnectionManager().getApiClient(), (double) progress / 100);
					} catch(final IOException e) {
						// A failed volume change is only logged, and the seek bar keeps its new
						// position.
						CPLog.e(TAG, "Could not adjust Cast volume", e);
					}
				}

			}
		});

	}

	/**
	 * Called when the receiver's volume changes; re-reads that level into the seek bar.
	 */
	public void onVolumeChanged() {
		getAndSetVolume();
	}

	private void getAndSetVolume() {
		// Skips the update when the fragment is not attached, since there is then no activity to
		// ask for the client.
		if(isAdded()) {
			final MainActivity mainActivity = (MainActivity) getActivity();
			final GoogleApiClient googleApiClient = mainActivity != null ? mainActivity.getGoogleApiClient() : null;

			if(googleApiClient != null) {
				final double currentVolume = Cast.CastApi.getVolume(googleApiClient);

				// Raising the flag around setProgress makes the listener ignore this change;
				// setProgress calls onProgressChanged synchronously, so clearing it right after is
				// enough.
				mIsVolumeChangeFromCastUpdate = true;
				// Rounded to the nearest step: 0.456 becomes 46.
				mVolumeSeekBar.setProgress((int) Math.round(currentVolume * 100));
				mIsVolumeChangeFromCastUpdate = false;
			}
		}
	}

	@Override
	public void onClick(final View v) {
		switch(v.getId()) {
			case R.id.resume_text_view:
				((MainActivity) getActivity()).onSendCommand(CPFragment.COMMAND_TYPE_RESUME);
				break;
			case R.id.quit_text_view:
				// Quitting first records an analytics event tagged with the game mode and rounds
				// played, then sends the reset command.
				final boolean isFreeForAll = AppPrefs.INSTANCE.isFreeForAll();
				final String category = isFreeForAll ?
						AnalyticsUtils.ATTRIBUTE_GAME_MODE_CAST_FREE_FOR_ALL : AnalyticsUtils.ATTRIBUTE_GAME_MODE_CAST_STANDARD;
				final int rounds = AppPrefs.INSTANCE.getRoundsPlayed();
				AnalyticsUtils.INSTANCE.sendEventQuit(category, rounds);

				((MainActivity) getActivity()).onSendCommand(CPFragment.COMMAND_TYPE_RESET);
				break;
			case R.id.tutorial_layout:
				// Records when the tutorial was opened before switching to it.
				AppPrefs.INSTANCE.setTutorialStartTime();
				showFragment(TUTORIAL);
				break;
		}
	}

}
