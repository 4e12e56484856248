/*
 * Binds the lobby screen's views to the fields of a LobbyFragment, and clears them again. inject
 * looks up each view under its layout id in source, casts it to the field's declared type and
 * assigns it to target, one field after another in the order the fields are declared. reset sets
 * the same twenty-one fields back to null. The Finder decides how source is searched, and the
 * quoted field names serve only to describe a failed lookup or cast. LobbyFragment reaches inject
 * through ButterKnife.inject(this, view) in onCreateView, before it touches any of these fields.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.views.CPButton;
import com.eltelor.catchphrase.app.views.CPStandardButton;
import com.eltelor.catchphrase.app.views.CloudBufferLayout;

/**
 * T is bounded by LobbyFragment, so the same code can fill an instance of a subclass. The fields
 * it writes must stay non-private and in this package, or the assignments below will not compile.
 */
public class LobbyFragment$$ViewInjector<T extends com.eltelor.catchphrase.app.fragments.ui.LobbyFragment> implements ButterKnife.Injector<T> {
  /**
   * Each pair of statements first asks the Finder for a required view, then casts it. The lookup
   * fails with the quoted field description when the id is absent from the layout, and the cast
   * fails with the same description when the view has another type. Removing an id from
   * fragment_lobby, or changing a field's type in LobbyFragment without changing the cast here,
   * therefore fails at inject time instead of leaving a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // view is reused as a scratch slot for every lookup; only the cast result is kept.
    View view;
    view = finder.findRequiredView(source, R.id.lobby_graphics, "field 'mLobbyGraphics'");
    target.mLobbyGraphics = (LinearLayout) finder.castView(view, R.id.lobby_graphics, "field 'mLobbyGraphics'");
    view = finder.findRequiredView(source, R.id.lobby_buttons, "field 'mLobbyButtons'");
    target.mLobbyButtons = (LinearLayout) finder.castView(view, R.id.lobby_buttons, "field 'mLobbyButtons'");
    view = finder.findRequiredView(source, R.id.lobby_game_mode_buttons, "field 'mLobbyGameModeButtons'");
    target.mLobbyGameModeButtons = (LinearLayout) finder.castView(view, R.id.lobby_game_mode_buttons, "field 'mLobbyGameModeButtons'");
    view = finder.findRequiredView(source, R.id.lobby_start_game, "field 'mStartGameTextView'");
    // The start button and the two mode buttons are custom view types from the app's views
    // package, so the layout must declare those exact classes for these casts to pass.
    target.mStartGameTextView = (CPButton) finder.castView(view, R.id.lobby_start_game, "field 'mStartGameTextView'");
    view = finder.findRequiredView(source, R.id.lobby_start_game_layout, "field 'mStartGameLayout'");
    target.mStartGameLayout = (FrameLayout) finder.castView(view, R.id.lobby_start_game_layout, "field 'mStartGameLayout'");
    view = finder.findRequiredView(source, R.id.lobby_waiting_text_view, "field 'mWaitingTextView'");
    target.mWaitingTextView = (TextView) finder.castView(view, R.id.lobby_waiting_text_view, "field 'mWaitingTextView'");
    view = finder.findRequiredView(source, R.id.lobby_devices_connected, "field 'mDevicesConnectedTextView'");
    target.mDevicesConnectedTextView = (TextView) finder.castView(view, R.id.lobby_devices_connected, "field 'mDevicesConnectedTextView'");
    view = finder.findRequiredView(source, R.id.lobby_team_blue_name, "field 'mTeamBlueNameTextView'");
    target.mTeamBlueNameTextView = (TextView) finder.castView(view, R.id.lobby_team_blue_name, "field 'mTeamBlueNameTextView'");
    view = finder.findRequiredView(source, R.id.lobby_team_blue_image, "field 'mTeamBlueImage'");
    target.mTeamBlueImage = (ImageView) finder.castView(view, R.id.lobby_team_blue_image, "field 'mTeamBlueImage'");
    view = finder.findRequiredView(source, R.id.lobby_team_blue_image_name_layout, "field 'mTeamBlueRelativeLayout'");
    target.mTeamBlueRelativeLayout = (RelativeLayout) finder.castView(view, R.id.lobby_team_blue_image_name_layout, "field 'mTeamBlueRelativeLayout'");
    view = finder.findRequiredView(source, R.id.lobby_team_blue_crowd, "field 'mTeamBlueCrowdImageView'");
    target.mTeamBlueCrowdImageView = (ImageView) finder.castView(view, R.id.lobby_team_blue_crowd, "field 'mTeamBlueCrowdImageView'");
    view = finder.findRequiredView(source, R.id.lobby_team_red_name, "field 'mTeamRedNameTextView'");
    target.mTeamRedNameTextView = (TextView) finder.castView(view, R.id.lobby_team_red_name, "field 'mTeamRedNameTextView'");
    view = finder.findRequiredView(source, R.id.lobby_team_red_name_layout, "field 'mTeamRedNameLayout'");
    target.mTeamRedNameLayout = (FrameLayout) finder.castView(view, R.id.lobby_team_red_name_layout, "field 'mTeamRedNameLayout'");
    view = finder.findRequiredView(source, R.id.lobby_team_red_image, "field 'mTeamRedImage'");
    target.mTeamRedImage = (ImageView) finder.castView(view, R.id.lobby_team_red_image, "field 'mTeamRedImage'");
    view = finder.findRequiredView(source, R.id.lobby_team_red_image_name_layout, "field 'mTeamRedRelativeLayout'");
    target.mTeamRedRelativeLayout = (RelativeLayout) finder.castView(view, R.id.lobby_team_red_image_name_layout, "field 'mTeamRedRelativeLayout'");
    view = finder.findRequiredView(source, R.id.lobby_team_red_crowd, "field 'mTeamRedCrowdImageView'");
    target.mTeamRedCrowdImageView = (ImageView) finder.castView(view, R.id.lobby_team_red_crowd, "field 'mTeamRedCrowdImageView'");
    view = finder.findRequiredView(source, R.id.lobby_buffer, "field 'mCloudBufferLayout'");
    target.mCloudBufferLayout = (CloudBufferLayout) finder.castView(view, R.id.lobby_buffer, "field 'mCloudBufferLayout'");
    view = finder.findRequiredView(source, R.id.lobby_team_question_layout, "field 'mQuestionLayout'");
    target.mQuestionLayout = (FrameLayout) finder.castView(view, R.id.lobby_team_question_layout, "field 'mQuestionLayout'");
    view = finder.findRequiredView(source, R.id.lobby_team_question_spinner, "field 'mQuestionSpinner'");
    target.mQuestionSpinner = (ImageView) finder.castView(view, R.id.lobby_team_question_spinner, "field 'mQuestionSpinner'");
    view = finder.findRequiredView(source, R.id.free_for_all_mode_button, "field 'mFreeForAllButton'");
    target.mFreeForAllButton = (CPStandardButton) finder.castView(view, R.id.free_for_all_mode_button, "field 'mFreeForAllButton'");
    view = finder.findRequiredView(source, R.id.classic_mode_button, "field 'mClassicButton'");
    target.mClassicButton = (CPStandardButton) finder.castView(view, R.id.classic_mode_button, "field 'mClassicButton'");
  }

  /**
   * Nulls every field set by inject, dropping the fragment's references to the old view tree.
   * After this, any use of these fields needs a null check, as showStartButton does for
   * mStartGameLayout.
   */
  @Override public void reset(T target) {
    target.mLobbyGraphics = null;
    target.mLobbyButtons = null;
    target.mLobbyGameModeButtons = null;
    target.mStartGameTextView = null;
    target.mStartGameLayout = null;
    target.mWaitingTextView = null;
    target.mDevicesConnectedTextView = null;
    target.mTeamBlueNameTextView = null;
    target.mTeamBlueImage = null;
    target.mTeamBlueRelativeLayout = null;
    target.mTeamBlueCrowdImageView = null;
    target.mTeamRedNameTextView = null;
    target.mTeamRedNameLayout = null;
    target.mTeamRedImage = null;
    target.mTeamRedRelativeLayout = null;
    target.mTeamRedCrowdImageView = null;
    target.mCloudBufferLayout = null;
    target.mQuestionLayout = null;
    target.mQuestionSpinner = null;
    target.mFreeForAllButton = null;
    target.mClassicButton = null;
  }
}
