/*
 * Binds the fragment's layout to its view fields. inject looks up each view by resource id in the
 * given source, casts it to the field's declared type and assigns it; reset sets each of those
 * fields back to null. Both methods cover the same 30 fields, so a field added to one needs a
 * matching entry in the other. inject must run before the fragment reads any of these fields, and
 * after reset they stay null until inject runs again.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.views.CPButton;
import com.eltelor.catchphrase.app.views.CPGotItButton;
import com.eltelor.catchphrase.app.views.CPSkipButton;

/**
 * This class is used by ButterKnife to inject views into the target fragment's fields.
 */
public class CPFragment$$ViewInjector<T extends com.eltelor.catchphrase.app.fragments.ui.CPFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is fetched with findRequiredView and then passed through castView, and both get the
   * field description string. In ButterKnife, a missing id or a view of the wrong class fails
   * right here, naming the field, instead of showing up later as a null or a bad cast inside the
   * fragment. Each pair writes only its own field, so the order of the lookups does not change the
   * result.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Scratch reference reused by every pair: each lookup overwrites it before the cast reads it,
    // so no view carries over from one field to the next.
    View view;
    view = finder.findRequiredView(source, R.id.countdown_layout, "field 'mCountdownLayout'");
    target.mCountdownLayout = (FrameLayout) finder.castView(view, R.id.countdown_layout, "field 'mCountdownLayout'");
    view = finder.findRequiredView(source, R.id.countdown, "field 'mCountdownTextView'");
    target.mCountdownTextView = (TextView) finder.castView(view, R.id.countdown, "field 'mCountdownTextView'");
    // The large circle comes from progress_circle and the small one from progress_circle_small
    // further down. CPFragment spins each with its own animator, so swapping these ids would swap
    // which image each animator turns.
    view = finder.findRequiredView(source, R.id.progress_circle, "field 'mProgressCircleLargeView'");
    target.mProgressCircleLargeView = (ImageView) finder.castView(view, R.id.progress_circle, "field 'mProgressCircleLargeView'");
    view = finder.findRequiredView(source, R.id.goes_first_text_view, "field 'mGoesFirstTextView'");
    target.mGoesFirstTextView = (TextView) finder.castView(view, R.id.goes_first_text_view, "field 'mGoesFirstTextView'");
    view = finder.findRequiredView(source, R.id.round_started_layout, "field 'mRoundStartedLayout'");
    target.mRoundStartedLayout = (FrameLayout) finder.castView(view, R.id.round_started_layout, "field 'mRoundStartedLayout'");
    // The skip and got-it buttons are cast to their custom view classes, so the layout must
    // declare those classes (or subclasses) at these ids or the cast fails.
    view = finder.findRequiredView(source, R.id.skip_it_button, "field 'mSkipButton'");
    target.mSkipButton = (CPSkipButton) finder.castView(view, R.id.skip_it_button, "field 'mSkipButton'");
    view = finder.findRequiredView(source, R.id.got_it_button, "field 'mGotItButton'");
    target.mGotItButton = (CPGotItButton) finder.castView(view, R.id.got_it_button, "field 'mGotItButton'");
    view = finder.findRequiredView(source, R.id.not_quite_ready, "field 'mNotQuiteReadyTextView'");
    target.mNotQuiteReadyTextView = (TextView) finder.castView(view, R.id.not_quite_ready, "field 'mNotQuiteReadyTextView'");
    view = finder.findRequiredView(source, R.id.round_countdown, "field 'mRoundCountdownTextView'");
    target.mRoundCountdownTextView = (TextView) finder.castView(view, R.id.round_countdown, "field 'mRoundCountdownTextView'");
    view = finder.findRequiredView(source, R.id.progress_circle_small, "field 'mProgressCircleView'");
    target.mProgressCircleView = (ImageView) finder.castView(view, R.id.progress_circle_small, "field 'mProgressCircleView'");
    view = finder.findRequiredView(source, R.id.round_score_text_view, "field 'mRoundScoreTextView'");
    target.mRoundScoreTextView = (TextView) finder.castView(view, R.id.round_score_text_view, "field 'mRoundScoreTextView'");
    view = finder.findRequiredView(source, R.id.team_blue_name, "field 'mTeamBlueNameTextView'");
    target.mTeamBlueNameTextView = (TextView) finder.castView(view, R.id.team_blue_name, "field 'mTeamBlueNameTextView'");
    view = finder.findRequiredView(source, R.id.team_blue_points, "field 'mTeamBluePointsTextView'");
    target.mTeamBluePointsTextView = (TextView) finder.castView(view, R.id.team_blue_points, "field 'mTeamBluePointsTextView'");
    view = finder.findRequiredView(source, R.id.team_blue_subtract_one, "field 'mTeamBlueSubtractImage'");
    target.mTeamBlueSubtractImage = (ImageView) finder.castView(view, R.id.team_blue_subtract_one, "field 'mTeamBlueSubtractImage'");
    view = finder.findRequiredView(source, R.id.team_blue_play_image, "field 'mTeamBluePlayImage'");
    target.mTeamBluePlayImage = (ImageView) finder.castView(view, R.id.team_blue_play_image, "field 'mTeamBluePlayImage'");
    view = finder.findRequiredView(source, R.id.team_red_name, "field 'mTeamRedNameTextView'");
    target.mTeamRedNameTextView = (TextView) finder.castView(view, R.id.team_red_name, "field 'mTeamRedNameTextView'");
    view = finder.findRequiredView(source, R.id.team_red_points, "field 'mTeamRedPointsTextView'");
    target.mTeamRedPointsTextView = (TextView) finder.castView(view, R.id.team_red_points, "field 'mTeamRedPointsTextView'");
    view = finder.findRequiredView(source, R.id.team_red_subtract_one, "field 'mTeamRedSubtractImage'");
    target.mTeamRedSubtractImage = (ImageView) finder.castView(view, R.id.team_red_subtract_one, "field 'mTeamRedSubtractImage'");
    view = finder.findRequiredView(source, R.id.team_red_play_image, "field 'mTeamRedPlayImage'");
    target.mTeamRedPlayImage = (ImageView) finder.castView(view, R.id.team_red_play_image, "field 'mTeamRedPlayImage'");
    // game_over_layout is the container the fragment shows for both the round summary and the
    // game-over screen. The overlay, text images, sunbeam and buttons bound below are toggled
    // inside it.
    view = finder.findRequiredView(source, R.id.game_over_layout, "field 'mGameOverView'");
    target.mGameOverView = (FrameLayout) finder.castView(view, R.id.game_over_layout, "field 'mGameOverView'");
    view = finder.findRequiredView(source, R.id.game_over_avatar_image_view, "field 'mGameOverAvatarImageView'");
    target.mGameOverAvatarImageView = (ImageView) finder.castView(view, R.id.game_over_avatar_image_view, "field 'mGameOverAvatarImageView'");
    // play_again and catchphrase_quit are cast to CPButton even though the field names say
    // TextView; the cast follows each field's declared type, not its name.
    view = finder.findRequiredView(source, R.id.play_again, "field 'mPlayAgainTextView'");
    target.mPlayAgainTextView = (CPButton) finder.castView(view, R.id.play_again, "field 'mPlayAgainTextView'");
    view = finder.findRequiredView(source, R.id.catchphrase_quit, "field 'mQuitTextView'");
    target.mQuitTextView = (CPButton) finder.castView(view, R.id.catchphrase_quit, "field 'mQuitTextView'");
    view = finder.findRequiredView(source, R.id.game_over_overlay, "field 'mGameOverOverlay'");
    target.mGameOverOverlay = (FrameLayout) finder.castView(view, R.id.game_over_overlay, "field 'mGameOverOverlay'");
    view = finder.findRequiredView(source, R.id.catchphrase_sunbeam, "field 'mGameOverSunbeam'");
    target.mGameOverSunbeam = (ImageView) finder.castView(view, R.id.catchphrase_sunbeam, "field 'mGameOverSunbeam'");
    view = finder.findRequiredView(source, R.id.switch_guessers_text_view, "field 'mSwitchGuessersTextView'");
    target.mSwitchGuessersTextView = (TextView) finder.castView(view, R.id.switch_guessers_text_view, "field 'mSwitchGuessersTextView'");
    view = finder.findRequiredView(source, R.id.round_over_text_image_view, "field 'mRoundOverTextImageView'");
    target.mRoundOverTextImageView = (ImageView) finder.castView(view, R.id.round_over_text_image_view, "field 'mRoundOverTextImageView'");
    view = finder.findRequiredView(source, R.id.game_over_text_image_view, "field 'mGameOverTextImageView'");
    target.mGameOverTextImageView = (ImageView) finder.castView(view, R.id.game_over_text_image_view, "field 'mGameOverTextImageView'");
    view = finder.findRequiredView(source, R.id.game_over_buttons, "field 'mGameOverButtonsLayout'");
    target.mGameOverButtonsLayout = (FrameLayout) finder.castView(view, R.id.game_over_buttons, "field 'mGameOverButtonsLayout'");
    // This is the button the fragment listens on to send its ready command from the round summary
    // screen.
    view = finder.findRequiredView(source, R.id.results_start_text_view, "field 'mResultsStartTextView'");
    target.mResultsStartTextView = (CPButton) finder.castView(view, R.id.results_start_text_view, "field 'mResultsStartTextView'");
  }

  /**
   * Undoes inject field by field, so the fragment drops its references to the old view tree. Any
   * fragment code that runs afterwards sees null in these fields, which is why fragment methods
   * that can run without a view, such as updateTeamScore and updateUi, check a view field for null
   * first.
   */
  @Override public void reset(T target) {
    target.mCountdownLayout = null;
    target.mCountdownTextView = null;
    target.mProgressCircleLargeView = null;
    target.mGoesFirstTextView = null;
    target.mRoundStartedLayout = null;
    target.mSkipButton = null;
    target.mGotItButton = null;
    target.mNotQuiteReadyTextView = null;
    target.mRoundCountdownTextView = null;
    target.mProgressCircleView = null;
    target.mRoundScoreTextView = null;
    target.mTeamBlueNameTextView = null;
    target.mTeamBluePointsTextView = null;
    target.mTeamBlueSubtractImage = null;
    target.mTeamBluePlayImage = null;
    target.mTeamRedNameTextView = null;
    target.mTeamRedPointsTextView = null;
    target.mTeamRedSubtractImage = null;
    target.mTeamRedPlayImage = null;
    target.mGameOverView = null;
    target.mGameOverAvatarImageView = null;
    target.mPlayAgainTextView = null;
    target.mQuitTextView = null;
    target.mGameOverOverlay = null;
    target.mGameOverSunbeam = null;
    target.mSwitchGuessersTextView = null;
    target.mRoundOverTextImageView = null;
    target.mGameOverTextImageView = null;
    target.mGameOverButtonsLayout = null;
    target.mResultsStartTextView = null;
  }
}
