/*
 * Binds the pass-and-play screen's views to the matching fields of a PNPFragment and later clears
 * those fields. inject looks up each view id in the source, casts it to the field's type and
 * stores it on the target, and reset sets every one of those fields back to null.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;

/**
 * ButterKnife-style injector for PNPFragment or a subclass; inject and reset cover the same
 * nineteen fields, so adding a field to one means adding it to the other.
 */
public class PNPFragment$$ViewInjector<T extends PNPFragment> implements ButterKnife.Injector<T> {

  /**
   * Each view is first looked up as required, which fails with the quoted field description if the
   * id is missing from the source. It is then cast to the field's declared type, so a layout whose
   * view type differs from the field fails here rather than at first use.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.play_button, "field 'mPlayButton'");
    target.mPlayButton = finder.castView(view, R.id.play_button, "field 'mPlayButton'");
    view = finder.findRequiredView(source, R.id.shadow_phrase, "field 'mShadowTextView'");
    target.mShadowTextView = finder.castView(view, R.id.shadow_phrase, "field 'mShadowTextView'");
    view = finder.findRequiredView(source, R.id.score_shadow, "field 'mScoreShadow'");
    target.mScoreShadow = finder.castView(view, R.id.score_shadow, "field 'mScoreShadow'");
    view = finder.findRequiredView(source, R.id.pass_n_play_phrase, "field 'mPhrase'");
    target.mPhrase = finder.castView(view, R.id.pass_n_play_phrase, "field 'mPhrase'");
    view = finder.findRequiredView(source, R.id.next_button, "field 'mNextButton'");
    target.mNextButton = finder.castView(view, R.id.next_button, "field 'mNextButton'");
    view = finder.findRequiredView(source, R.id.stop_and_timer_layout, "field 'mStopLayout'");
    target.mStopLayout = finder.castView(view, R.id.stop_and_timer_layout, "field 'mStopLayout'");
    view = finder.findRequiredView(source, R.id.pass_n_play_timer, "field 'mTimerTextView'");
    target.mTimerTextView = finder.castView(view, R.id.pass_n_play_timer, "field 'mTimerTextView'");
    view = finder.findRequiredView(source, R.id.blue_score_button, "field 'mBlueRoundsWonLayout'");
    target.mBlueRoundsWonLayout = finder.castView(view, R.id.blue_score_button, "field 'mBlueRoundsWonLayout'");
    view = finder.findRequiredView(source, R.id.blue_score, "field 'mBlueRoundsWonTextView'");
    target.mBlueRoundsWonTextView = finder.castView(view, R.id.blue_score, "field 'mBlueRoundsWonTextView'");
    view = finder.findRequiredView(source, R.id.blue_plus_button, "field 'mBluePlusButton'");
    // mBluePlusButton is declared as a plain View, so the found view is stored without a cast;
    // mRedPlusButton and mGameOverOverlay below are handled the same way.
    target.mBluePlusButton = view;
    view = finder.findRequiredView(source, R.id.red_score_button, "field 'mRedRoundsWonLayout'");
    target.mRedRoundsWonLayout = finder.castView(view, R.id.red_score_button, "field 'mRedRoundsWonLayout'");
    view = finder.findRequiredView(source, R.id.red_score, "field 'mRedRoundsWonTextView'");
    target.mRedRoundsWonTextView = finder.castView(view, R.id.red_score, "field 'mRedRoundsWonTextView'");
    view = finder.findRequiredView(source, R.id.red_plus_button, "field 'mRedPlusButton'");
    target.mRedPlusButton = view;
    view = finder.findRequiredView(source, R.id.progress_circle_pass_n_play, "field 'mProgressCircle'");
    target.mProgressCircle = finder.castView(view, R.id.progress_circle_pass_n_play, "field 'mProgressCircle'");
    view = finder.findRequiredView(source, R.id.pnp_win_layout, "field 'mWinLayout'");
    target.mWinLayout = finder.castView(view, R.id.pnp_win_layout, "field 'mWinLayout'");
    view = finder.findRequiredView(source, R.id.win_text_view, "field 'mWinTextView'");
    target.mWinTextView = finder.castView(view, R.id.win_text_view, "field 'mWinTextView'");
    view = finder.findRequiredView(source, R.id.pnp_game_over_overlay, "field 'mGameOverOverlay'");
    target.mGameOverOverlay = view;
    view = finder.findRequiredView(source, R.id.pnp_blue_sunbeam, "field 'mBlueSunbeam'");
    target.mBlueSunbeam = finder.castView(view, R.id.pnp_blue_sunbeam, "field 'mBlueSunbeam'");
    view = finder.findRequiredView(source, R.id.pnp_red_sunbeam, "field 'mRedSunbeam'");
    target.mRedSunbeam = finder.castView(view, R.id.pnp_red_sunbeam, "field 'mRedSunbeam'");
  }

  /**
   * Nulls every reference that inject assigned, so after reset the target holds none of the views
   * it was given.
   */
  @Override public void reset(T target) {
    target.mPlayButton = null;
    target.mShadowTextView = null;
    target.mScoreShadow = null;
    target.mPhrase = null;
    target.mNextButton = null;
    target.mStopLayout = null;
    target.mTimerTextView = null;
    target.mBlueRoundsWonLayout = null;
    target.mBlueRoundsWonTextView = null;
    target.mBluePlusButton = null;
    target.mRedRoundsWonLayout = null;
    target.mRedRoundsWonTextView = null;
    target.mRedPlusButton = null;
    target.mProgressCircle = null;
    target.mWinLayout = null;
    target.mWinTextView = null;
    target.mGameOverOverlay = null;
    target.mBlueSunbeam = null;
    target.mRedSunbeam = null;
  }
}
