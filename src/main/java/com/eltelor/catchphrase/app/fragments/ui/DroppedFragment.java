/*
 * Screen shown when a player drops out of a cast game. onCreateView decides who dropped: if a game
 * manager client exists, another player dropped and their name is read from the game state; if
 * not, this device dropped. Retry asks the connection manager to reconnect, and showFailed later
 * reports a failure and shows Retry again. Quit logs an analytics event and sends a reset command
 * through MainActivity.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.cast.games.PlayerInfo;
import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.activities.MainActivity;
import com.eltelor.catchphrase.app.models.PlayerData;
import com.eltelor.catchphrase.app.utils.AnalyticsUtils;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.views.CPButton;

import java.util.List;

public class DroppedFragment extends BaseFragment implements View.OnClickListener {

  @InjectView(R.id.dropped_explanation_text_view) TextView mExplanationTextView;
  @InjectView(R.id.dropped_quit_text_view) CPButton mQuitTextView;
  @InjectView(R.id.dropped_retry_text_view) CPButton mRetryTextView;

  /**
   * True when this device lost its connection; setIsDroppedPlayer sets it, and onCreateView also
   * sets it when there is no game manager client.
   */
  private boolean mIsDroppedPlayer = false;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Adds the cast button to the toolbar on top of the base defaults.
    mIsCastShown = true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_dropped, container, false);
    // Fills the injected fields, which the listener setup below relies on.
    ButterKnife.inject(this, view);

    mQuitTextView.setOnClickListener(this);
    mRetryTextView.setOnClickListener(this);
    mRetryTextView.setVisibility(mIsDroppedPlayer ? View.VISIBLE : View.GONE);

    String playerName;
    // if game manager isn't null, then someone else dropped
    if (getGameManagerClient() != null) {
      // get their name again
      List<PlayerInfo> playerInfoList = getGameManagerClient().getCurrentState().getPlayersInState(
          GameManagerClient.PLAYER_STATE_DROPPED);
      // Uses only the first dropped player in the list; with none, or a null list, the name falls
      // back to the unknown string.
      if (playerInfoList != null && playerInfoList.size() > 0) {
        PlayerData playerData = new PlayerData(playerInfoList.get(0).getPlayerData());
        playerName = playerData.getPlayerName();
      } else {
        playerName = getString(R.string.unknown);
      }
    } else {
      // this player dropped
      playerName = AppPrefs.INSTANCE.getPlayerName();
      mIsDroppedPlayer = true;
    }

    // Only the other-player text puts the name into the message; this player's message takes no
    // argument.
    String dropString = mIsDroppedPlayer ?
      getString(R.string.this_player_dropped) :
      getString(R.string.other_player_dropped, playerName);
    mExplanationTextView.setText(dropString);

    return view;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dropped_retry_text_view:
        // try it again
        mRetryTextView.setVisibility(View.GONE);
        mExplanationTextView.setText(getString(R.string.this_player_dropped));

        getCastConnectionManager().reconnectSessionIfPossible();
        break;

      case R.id.dropped_quit_text_view:
        // quit the game
        boolean freeForAll = AppPrefs.INSTANCE.isFreeForAll();
        String gameType = freeForAll ?
            AnalyticsUtils.ATTRIBUTE_GAME_MODE_CAST_FREE_FOR_ALL : AnalyticsUtils.ATTRIBUTE_GAME_MODE_CAST_STANDARD;
        // The mode and rounds played are read from prefs and sent with the quit event.
        int roundsPlayed = AppPrefs.INSTANCE.getRoundsPlayed();
        AnalyticsUtils.INSTANCE.sendEventQuit(gameType, roundsPlayed);

        ((MainActivity)getActivity()).onSendCommand(CPFragment.COMMAND_TYPE_RESET);

        break;
    }
  }

  public void setIsDroppedPlayer(boolean isDroppedPlayer) {
    mIsDroppedPlayer = isDroppedPlayer;
  }

  public void showFailed() {
    // Skips the update when the fragment is not attached, since getString needs an activity.
    if (isAdded()) {
      mExplanationTextView.setText(getString(R.string.reconnection_failed));
      mRetryTextView.setVisibility(View.VISIBLE);
    }
  }

}
