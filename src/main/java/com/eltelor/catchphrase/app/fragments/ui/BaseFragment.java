/*
 * Base class for the game's screens shown inside MainActivity. Subclasses set the protected
 * toolbar flags, usually in onCreate, and onResume passes them all to the activity's
 * updateToolbar. The helpers reach the cast connection manager and its game manager client through
 * the activity, and return null when the fragment is detached. showFragment takes one of the int
 * screen ids declared here and hands it to the activity.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.cast.games.GameManagerClient;
import com.eltelor.catchphrase.app.activities.MainActivity;
import com.eltelor.catchphrase.app.utils.CastConnectionManager;

public class BaseFragment extends Fragment implements View.OnClickListener {

  /**
   * Screen ids; showFragment forwards one of these ints unchanged to MainActivity.showFragment.
   */
  public static final int HOME = 0;
  public static final int PLAYER_NAME = 1;
  public static final int LOBBY = 2;
  public static final int CATCH_PHRASE = 3;
  public static final int PAUSE = 4;
  public static final int DROPPED = 5;
  public static final int TUTORIAL = 6;
  public static final int PASS_N_PLAY = 7;
  public static final int PNP_TUTORIAL = 8;
  public static final int PURCHASE = 9;
  public static final int SETTINGS = 10;

  /**
   * Toolbar flags that updateToolbar reads; a subclass changes them in onCreate, after calling
   * super, so they are set before onResume applies them.
   */
  protected boolean mIsHomeShown = false;
  protected boolean mIsPauseShown = false;
  protected boolean mIsCastShown = false;
  protected boolean mIsCloseShown = false;
  protected boolean mIsUpgradeViewShown = false;
  protected boolean mIsPassNPlay = false;
  protected boolean mIsStopShown = false;
  protected boolean mIsSettingsShown = false;
  protected boolean mIsSettingsBackShown = false;
  protected boolean mIsSettingsBackToSettingsShown = false;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Every subclass that calls super.onCreate starts with the upgrade view shown and must clear
    // the flag itself to hide it.
    mIsUpgradeViewShown = true;
  }

  @Override
  public void onResume() {
    super.onResume();

    // The toolbar is set again on each resume, so a flag changed later only shows after another
    // updateToolbar call.
    updateToolbar();
  }

  @Override
  public void onClick(View v) {
    // The base handles no click ids; subclasses override onClick to act on their own views.
    switch (v.getId()) {
      default:
        // don't handle
        break;
    }
  }

  /**
   * Casts getActivity() without a null check, so call it only while attached to a MainActivity.
   */
  protected void updateToolbar() {
    ((MainActivity) getActivity()).updateToolbar(this, mIsPauseShown, mIsCastShown, mIsUpgradeViewShown, mIsHomeShown,
      mIsPassNPlay, mIsStopShown, mIsCloseShown, mIsSettingsShown, mIsSettingsBackShown, mIsSettingsBackToSettingsShown);
  }

  protected void hideToolbar() {
    ((MainActivity) getActivity()).hideToolbar();
  }

  protected CastConnectionManager getCastConnectionManager() {
    // Returns null when the fragment is not attached, so callers must check for it.
    return getActivity() != null ? ((MainActivity) getActivity()).getCastConnectionManager() : null;
  }

  protected GameManagerClient getGameManagerClient() {
    // Null if either the manager or its client is missing.
    return getCastConnectionManager() == null ? null : getCastConnectionManager().getGameManagerClient();
  }

  protected void showFragment(int fragment) {
    MainActivity mainActivity = (MainActivity) getActivity();
    // When the fragment is detached the request is dropped without notice.
    if (mainActivity != null) {
      mainActivity.showFragment(fragment);
    }
  }

}
