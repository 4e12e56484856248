/*
 * Runs the lobby screen of a two-player Cast game: it shows who has joined, animates each team's
 * avatar in, and lets a joined player pick a game mode. onCreateView binds the views, measures the
 * screen and builds the animators. onResume and the player-data callback both go through setNames,
 * which reads the connected players from the game manager client, takes the first as blue and the
 * second as red, and records whether this device holds one of those slots. setUpUi turns that
 * state into texts, visibility and one-time slide-in animations, while AppPrefs carries the
 * start-button flag across view re-creation.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.cast.games.PlayerInfo;
import com.eltelor.catchphrase.app.Constants;
import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.activities.MainActivity;
import com.eltelor.catchphrase.app.interfaces.CPProgressChangedListener;
import com.eltelor.catchphrase.app.models.GameData;
import com.eltelor.catchphrase.app.models.PlayerData;
import com.eltelor.catchphrase.app.utils.AnalyticsUtils;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.views.CPButton;
import com.eltelor.catchphrase.app.views.CPStandardButton;
import com.eltelor.catchphrase.app.views.CloudBufferLayout;

import java.util.List;

public class LobbyFragment extends BaseFragment implements CPProgressChangedListener, View.OnClickListener {

    /**
     * Length in milliseconds of all six team animators; the question spinner uses its own 1000 ms.
     */
    private static final int ANIMATION_DURATION = 1400;

    @InjectView(R.id.lobby_graphics)
    LinearLayout mLobbyGraphics;
    @InjectView(R.id.lobby_buttons)
    LinearLayout mLobbyButtons;
    @InjectView(R.id.lobby_game_mode_buttons)
    LinearLayout mLobbyGameModeButtons;
    @InjectView(R.id.lobby_start_game)
    CPButton mStartGameTextView;
    @InjectView(R.id.lobby_start_game_layout)
    FrameLayout mStartGameLayout;
    @InjectView(R.id.lobby_waiting_text_view)
    TextView mWaitingTextView;
    @InjectView(R.id.lobby_devices_connected)
    TextView mDevicesConnectedTextView;
    @InjectView(R.id.lobby_team_blue_name)
    TextView mTeamBlueNameTextView;
    @InjectView(R.id.lobby_team_blue_image)
    ImageView mTeamBlueImage;
    @InjectView(R.id.lobby_team_blue_image_name_layout)
    RelativeLayout mTeamBlueRelativeLayout;
    @InjectView(R.id.lobby_team_blue_crowd)
    ImageView mTeamBlueCrowdImageView;
    @InjectView(R.id.lobby_team_red_name)
    TextView mTeamRedNameTextView;
    @InjectView(R.id.lobby_team_red_name_layout)
    FrameLayout mTeamRedNameLayout;
    @InjectView(R.id.lobby_team_red_image)
    ImageView mTeamRedImage;
    @InjectView(R.id.lobby_team_red_image_name_layout)
    RelativeLayout mTeamRedRelativeLayout;
    @InjectView(R.id.lobby_team_red_crowd)
    ImageView mTeamRedCrowdImageView;
    @InjectView(R.id.lobby_buffer)
    CloudBufferLayout mCloudBufferLayout;
    @InjectView(R.id.lobby_team_question_layout)
    FrameLayout mQuestionLayout;
    @InjectView(R.id.lobby_team_question_spinner)
    ImageView mQuestionSpinner;
    @InjectView(R.id.free_for_all_mode_button)
    CPStandardButton mFreeForAllButton;
    @InjectView(R.id.classic_mode_button)
    CPStandardButton mClassicButton;


    /**
     * Names of the players in slots 0 (blue) and 1 (red) of the connected-player list, or null
     * when that slot is empty; setNames fills them and setUpUi reads them.
     */
    private String mRedName;
    private String mBlueName;
    /**
     * Screen size in pixels from measure; the red image and both crowds use these as start
     * offsets, so they must be set before setUpAnimators runs.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * True when this device's stored name and player id match the blue or red slot; setUpUi uses
     * it to choose between the start controls and the game-full message.
     */
    private boolean mIsThisDeviceAPlayer = false;
    /**
     * Each flag lets a team's slide-in play only once. The red flag is cleared when exactly one
     * player is connected, so red animates again when a second player joins; the blue flag is
     * never cleared in this class.
     */
    private boolean mTeamBlueHasAnimated = false;
    private boolean mTeamRedHasAnimated = false;

    /**
     * Built once in setUpAnimators. The image animators' listeners chain to the name animators, so
     * all six must exist before setUpUi starts any of them.
     */
    private ObjectAnimator mTeamBlueImageAnimator;
    private ObjectAnimator mTeamBlueCrowdAnimator;
    private ObjectAnimator mTeamBlueNameAnimator;
    private ObjectAnimator mTeamRedImageAnimator;
    private ObjectAnimator mTeamRedCrowdAnimator;
    private ObjectAnimator mTeamRedNameAnimator;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show Cast control.
        mIsCastShown = true;
        mIsUpgradeViewShown = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lobby, container, false);
        // Injection must come before any field access below, since every view field is null until
        // then.
        ButterKnife.inject(this, view);
        mStartGameTextView.setOnClickListener(this);
        // Restores the start button from the persisted game-ready flag, so a re-created view
        // matches the state the flag last recorded.
        mStartGameTextView.setVisibility(AppPrefs.INSTANCE.isLobbyStatusGameReady() ? View.VISIBLE : View.INVISIBLE);
        mFreeForAllButton.setOnClickListener(this);
        mClassicButton.setOnClickListener(this);

        // set Lobby states
        mDevicesConnectedTextView.setText(String.format(getString(R.string.lobby_devices_connected), 0));

        // measure must run before setUpAnimators. The animators copy mWidth and mHeight as start
        // values when they are built, so with the defaults of 0 the red image and the crowds would
        // not move.
        measure();
        setUpAnimators();
        return view;
    }

    private void measure() {
        // getSize fills the display size in pixels. For example, 1080 x 1920 gives red a start
        // offset of 1080 and both crowds an offset of 1920.
        Point size = new Point();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getSize(size);
        mWidth = size.x;
        mHeight = size.y;
    }

    private void setUpAnimators() {
        // The spinner turns 360 degrees per second forever. A null interpolator makes the animator
        // linear, so there is no slowdown at each wrap. It starts at once, even while the question
        // layout is hidden.
        ObjectAnimator spinnerAnimator = ObjectAnimator.ofFloat(mQuestionSpinner, View.ROTATION, 0f, 360f);
        spinnerAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spinnerAnimator.setDuration(1000);
        spinnerAnimator.setInterpolator(null);
        spinnerAnimator.start();

        // Blue views start hidden. The image animator's start callback reveals the image layout
        // and crowd, and its end callback reveals the name, so the name appears only after the
        // avatar has arrived.
        mTeamBlueNameTextView.setVisibility(View.INVISIBLE);
        mTeamBlueRelativeLayout.setVisibility(View.INVISIBLE);
        mTeamBlueCrowdImageView.setVisibility(View.INVISIBLE);

        // Blue slides in from a fixed 500 pixels left of its laid-out position, while red starts a
        // full screen width to the right.
        mTeamBlueImageAnimator = ObjectAnimator.ofFloat(mTeamBlueRelativeLayout,
                View.TRANSLATION_X, -500, 0);
        mTeamBlueImageAnimator.setDuration(ANIMATION_DURATION);
        mTeamBlueImageAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mTeamBlueRelativeLayout.setVisibility(View.VISIBLE);
                mTeamBlueCrowdImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Starting the fade here chains it after the slide, so the blue sequence takes
                // 1400 ms of slide plus 1400 ms of fade.
                mTeamBlueNameAnimator.start();
                mTeamBlueNameTextView.setVisibility(View.VISIBLE);
            }
        });

        // Both crowds rise from one screen height below their laid-out position; setUpUi starts
        // each crowd together with its team's image.
        mTeamBlueCrowdAnimator = ObjectAnimator.ofFloat(mTeamBlueCrowdImageView,
                View.TRANSLATION_Y, mHeight, 0);
        mTeamBlueCrowdAnimator.setDuration(ANIMATION_DURATION);

        mTeamBlueNameAnimator = ObjectAnimator.ofFloat(mTeamBlueNameTextView,
                View.ALPHA, 0, 1);
        mTeamBlueNameAnimator.setDuration(ANIMATION_DURATION);

        mTeamRedRelativeLayout.setVisibility(View.INVISIBLE);
        mTeamRedCrowdImageView.setVisibility(View.INVISIBLE);
        // The red name sits inside mTeamRedNameLayout, so the layout, not the text view, is hidden
        // and faded.
        mTeamRedNameLayout.setVisibility(View.INVISIBLE);

        mTeamRedImageAnimator = ObjectAnimator.ofFloat(mTeamRedRelativeLayout,
                View.TRANSLATION_X, mWidth, 0);
        mTeamRedImageAnimator.setDuration(ANIMATION_DURATION);

        mTeamRedCrowdAnimator = ObjectAnimator.ofFloat(mTeamRedCrowdImageView,
                View.TRANSLATION_Y, mHeight, 0);
        mTeamRedCrowdAnimator.setDuration(ANIMATION_DURATION);

        mTeamRedNameAnimator = ObjectAnimator.ofFloat(mTeamRedNameLayout,
                View.ALPHA, 0, 1);
        mTeamRedNameAnimator.setDuration(ANIMATION_DURATION);
        // Uses the same chaining as blue: reveal on start, then fade the name layout in after the
        // slide ends.
        mTeamRedImageAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mTeamRedRelativeLayout.setVisibility(View.VISIBLE);
                mTeamRedCrowdImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTeamRedNameAnimator.start();
                mTeamRedNameLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the pause in onPause.
        mCloudBufferLayout.resume();
        // Re-applies the persisted flag through showStartButton, which writes the same value back.
        showStartButton(AppPrefs.INSTANCE.isLobbyStatusGameReady());

        // update the names!
        if (getGameManagerClient() != null) {
            int size = getGameManagerClient().getCurrentState().getConnectedControllablePlayers().size();
            // A single controllable player skips the name refresh here. Passing false means an
            // empty list never leaves for the avatar screen from onResume.
            if (size == 0 || size > 1) {
                setNames(false);
            }

        } else {
            // Without a game manager client the lobby cannot show anything, so it switches to
            // the home screen.
            showFragment(HOME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mCloudBufferLayout.pause();
    }

    @Override
    public void onClick(View v) {
        // Three buttons share this listener and are told apart by id; any other id does nothing.
        switch (v.getId()) {
            case R.id.lobby_start_game:
                // The start button does not start a game by itself. It swaps the lobby buttons and
                // graphics for the mode buttons, and showLobbyUi swaps them back.
                mLobbyButtons.setVisibility(View.INVISIBLE);
                mLobbyGraphics.setVisibility(View.INVISIBLE);
                mLobbyGameModeButtons.setVisibility(View.VISIBLE);
                break;
            case R.id.free_for_all_mode_button:
                ((MainActivity) getActivity()).setMode(CPFragment.COMMAND_SET_MODE_FREE_FOR_ALL);
                AnalyticsUtils.INSTANCE.sendEventStart(AnalyticsUtils.ATTRIBUTE_GAME_MODE_CAST_FREE_FOR_ALL);

                ((MainActivity) getActivity()).onSendCommand(CPFragment.COMMAND_TYPE_READY);
                break;
            case R.id.classic_mode_button:
                ((MainActivity) getActivity()).setMode(CPFragment.COMMAND_SET_MODE_CLASSIC);
                AnalyticsUtils.INSTANCE.sendEventStart(AnalyticsUtils.ATTRIBUTE_GAME_MODE_CAST_STANDARD);

                ((MainActivity) getActivity()).onSendCommand(CPFragment.COMMAND_TYPE_READY);
                break;
        }
    }

    /**
     * Reverses the swap done by the start-button case in onClick.
     */
    public void showLobbyUi() {
        mLobbyGameModeButtons.setVisibility(View.INVISIBLE);
        mLobbyButtons.setVisibility(View.VISIBLE);
        mLobbyGraphics.setVisibility(View.VISIBLE);
    }

    public void showStartButton(boolean show) {
        // The flag is saved before the view check, so a call made while no view exists still takes
        // effect when onCreateView or onResume reads it back.
        AppPrefs.INSTANCE.setLobbyStatusGameReady(show);
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        // mStartGameLayout is null until onCreateView injects the views.
        if (mStartGameLayout != null) {
            mStartGameLayout.setVisibility(visibility);
        }
    }

    @Override
    public void onStatusChanged(String gameStatus) {

    }

    @Override
    public void onPlayerDataChanged(PlayerData playerData, boolean isPlayerControllable) {
        // Updates that arrive while the fragment is not added are dropped here.
        if (isAdded()) {
            // update names
            setNames(true);
        }
    }

    @Override
    public void onPhraseChanged(String newPhrase) {

    }

    @Override
    public void onGameDataChanged(GameData gameData) {

    }

    /**
     * shouldQuit lets an empty player list leave the lobby for the avatar screen. Callers from
     * onResume pass false.
     */
    private synchronized void setNames(boolean shouldQuit) {

        // find and set names
        if (getGameManagerClient() != null) {
            // This list holds all connected players, not only the controllable ones that onResume
            // counts; only the first two are read.
            List<PlayerInfo> players = getGameManagerClient().getCurrentState().getConnectedPlayers();

            // The name this device chose, compared below with each slot's name to decide whether
            // this device is blue, red or neither.
            String thisTeamName = AppPrefs.INSTANCE.getPlayerName();

            // set back to 0
            if (players.size() == 0 || TextUtils.isEmpty(thisTeamName)) {
                mDevicesConnectedTextView.setText(getString(R.string.lobby_devices_connected, 0));
            }

            // Switching to PLAYER_NAME does not stop this method. It goes on with both names null
            // and still calls setUpUi.
            if (players.size() == 0 && shouldQuit) {
                showFragment(PLAYER_NAME);
            }

            // With a single player, red's slide-in is re-armed so that a later second player
            // animates in.
            if (players.size() == 1) {
                mTeamRedHasAnimated = false;
            }

            // --
            // BLUE
            // --
            PlayerInfo blue = players.size() > 0 ? players.get(0) : null;
            String bluePlayerId = null;
            // Slot 0 is blue. Its name is read by wrapping the player's data in PlayerData, and
            // when it equals this device's name, the stored player id is replaced with this slot's
            // id.
            if (blue != null) {
                bluePlayerId = blue.getPlayerId();
                PlayerData newPlayerDataObject = new PlayerData(blue.getPlayerData());
                mBlueName = newPlayerDataObject.getPlayerName();

                // check to make sure we still have this ID
                if (thisTeamName.equals(mBlueName)) {
                    AppPrefs.INSTANCE.setPlayerId(bluePlayerId);
                }

            } else {
                mBlueName = null;
            }

            // --
            // RED
            // --
            PlayerInfo red = players.size() > 1 ? players.get(1) : null;
            String redPlayerId = null;
            // Slot 1 is red and is read the same way. If both slots carry this device's name,
            // red's id is written last and wins.
            if (red != null) {
                redPlayerId = red.getPlayerId();
                PlayerData newPlayerDataObject = new PlayerData(red.getPlayerData());
                mRedName = newPlayerDataObject.getPlayerName();

                // check to make sure we still have this ID
                if (mRedName.equals(thisTeamName)) {
                    AppPrefs.INSTANCE.setPlayerId(redPlayerId);
                }

            } else {
                mRedName = null;
            }

            // check playerID
            String thisPlayerId = AppPrefs.INSTANCE.getPlayerId();
            // A device counts as a player only if both its name and its stored id match one slot,
            // with blue checked first. Example: players [A, B] and own name B; red's id was just
            // stored, so the second branch sets the flag. The last branch clears only the field,
            // not the stored preference.
            if (thisTeamName.equals(mBlueName) && thisPlayerId.equals(bluePlayerId)) {
                mIsThisDeviceAPlayer = true;
                AppPrefs.INSTANCE.setIsThisDeviceAPlayer(true);
            } else if (thisTeamName.equals(mRedName) && thisPlayerId.equals(redPlayerId)) {
                mIsThisDeviceAPlayer = true;
                AppPrefs.INSTANCE.setIsThisDeviceAPlayer(true);
            } else {
                mIsThisDeviceAPlayer = false;
            }

            // setup UI
            setUpUi();
        }
    }

    private void setUpUi() {
        // getString needs an attached fragment, so nothing is updated while it is detached.
        if (!isAdded()) {
            return;
        }


        // set DevicesConnected
        if (!TextUtils.isEmpty(mBlueName) || !TextUtils.isEmpty(mRedName)) {
            // Any named slot shows a count of one; when both slots are named, the texts below
            // replace it.
            mDevicesConnectedTextView.setText(getString(R.string.lobby_devices_connected, 1));
        }

        // set teams
        mTeamBlueNameTextView.setText(mBlueName);
        // getImageFromName returns 0 for an unknown, empty or null name, and that 0 is passed to
        // setImageResource as is.
        mTeamBlueImage.setImageResource(getImageFromName(mBlueName));

        // The blue slide runs on the first call even when slot 0 is empty, and never again for
        // this fragment.
        if (!mTeamBlueHasAnimated) {
            mTeamBlueHasAnimated = true;
            mTeamBlueCrowdAnimator.start();
            mTeamBlueImageAnimator.start();
        }

        mTeamRedNameTextView.setText(mRedName);
        mTeamRedImage.setImageResource(getImageFromName(mRedName));
        // Must run after both images are set, since it sets each image's mirroring from the
        // current names.
        reverseOptimusPrime();


        // With both slots filled, the spinner and clouds hide. This device then sees either the
        // start controls or a game-full message naming both players.
        if (!TextUtils.isEmpty(mBlueName) && !TextUtils.isEmpty(mRedName)) {
            mDevicesConnectedTextView.setText(getString(R.string.lobby_teams_ready));
            mQuestionLayout.setVisibility(View.INVISIBLE);
            mCloudBufferLayout.setVisibility(View.INVISIBLE);
            if (!mIsThisDeviceAPlayer) {
                mWaitingTextView.setText(getString(R.string.lobby_additional_device));
                mDevicesConnectedTextView.setText(getString(R.string.game_is_full_explanation, mBlueName, mRedName));
                // This branch uses GONE rather than INVISIBLE, and it leaves the persisted start
                // flag unchanged.
                mStartGameLayout.setVisibility(View.GONE);
                mStartGameTextView.setVisibility(View.INVISIBLE);
            } else {
                mWaitingTextView.setText(getString(R.string.lobby_game_on));
                mDevicesConnectedTextView.setText(getString(R.string.lobby_teams_ready));
                mStartGameLayout.setVisibility(View.VISIBLE);
                mStartGameTextView.setVisibility(View.VISIBLE);
            }

            // Red slides in only once both slots are named; setNames clears the flag when one
            // player remains.
            if (!mTeamRedHasAnimated) {
                mTeamRedHasAnimated = true;
                mTeamRedCrowdAnimator.start();
                mTeamRedImageAnimator.start();
            }
        } else {

            // With fewer than two names, the lobby shows the waiting state, hides red's name and
            // crowd, and shows the clouds and spinner. The red image layout keeps whatever
            // visibility it had.
            mWaitingTextView.setText(getString(R.string.lobby_waiting));
            mStartGameTextView.setVisibility(View.INVISIBLE);

            mTeamRedNameLayout.setVisibility(View.INVISIBLE);
            mTeamRedCrowdImageView.setVisibility(View.INVISIBLE);
            mCloudBufferLayout.setVisibility(View.VISIBLE);

            mQuestionLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Maps a player name to one of the *_selected_left drawables by exact match against six
     * Constants values, with the first match winning; any other name, null or empty, gives 0.
     */
    private int getImageFromName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.equals(Constants.sAvatarOptimusPrime)) {
                return R.drawable.cp_avatar_optimus_selected_left;
            } else if (name.equals(Constants.sAvatarRainbowDash)) {
                return R.drawable.cp_avatar_rainbow_selected_left;
            } else if (name.equals(Constants.sAvatarBumblebee)) {
                return R.drawable.cp_avatar_bumble_selected_left;
            } else if (name.equals(Constants.sAvatarMrsPotatoHead)) {
                return R.drawable.cp_avatar_mrsp_selected_left;
            } else if (name.equals(Constants.sAvatarMrPotatoHead)) {
                return R.drawable.cp_avatar_mrp_selected_left;
            } else if (name.equals(Constants.sAvatarPinkiePie)) {
                return R.drawable.cp_avatar_pinky_selected_left;
            }
        }
        return 0;
    }

    /**
     * Red images are mirrored with scaleX -1 and blue ones are not, except that
     * Constants.sAvatarOptimusPrime is handled the other way round. Example: a blue player with
     * that name gets -1, and a red player with the same name gets 1. A null name leaves that
     * image's scale as it was.
     */
    private void reverseOptimusPrime() {
        if (mBlueName != null && mTeamBlueImage != null) {
            if (mBlueName.equals(Constants.sAvatarOptimusPrime)) {
                mTeamBlueImage.setScaleX(-1);
            } else {
                mTeamBlueImage.setScaleX(1);
            }
        }

        if (mRedName != null && mTeamRedImage != null) {
            if (mRedName.equals(Constants.sAvatarOptimusPrime)) {
                mTeamRedImage.setScaleX(1);
            } else {
                mTeamRedImage.setScaleX(-1);
            }
        }
    }
}
