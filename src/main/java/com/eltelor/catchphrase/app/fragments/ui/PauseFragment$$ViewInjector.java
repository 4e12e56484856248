/*
 * Binds the pause screen's views from an inflated layout into a PauseFragment, and clears them
 * again. inject looks up each required view by its resource id in source through the Finder, casts
 * it to the field's type and stores it on the target. reset nulls the same nine fields, so the
 * fragment no longer holds those views. The field description passed with each id is what
 * ButterKnife reports when a view is missing or has the wrong type.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.views.CPButton;

public class PauseFragment$$ViewInjector<T extends PauseFragment> implements ButterKnife.Injector<T>
{
  /**
   * Reached through ButterKnife.inject(this, view) in PauseFragment.onCreateView, where source is
   * the inflated root view. Every id here must exist in fragment_pause, or the lookup fails before
   * the click listeners are set.
   */
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.mResumeTextView = ((CPButton)finder.castView(finder.findRequiredView(source, R.id.resume_text_view, "field 'mResumeTextView'"), R.id.resume_text_view, "field 'mResumeTextView'"));
    target.mQuitTextView = ((CPButton)finder.castView(finder.findRequiredView(source, R.id.quit_text_view, "field 'mQuitTextView'"), R.id.quit_text_view, "field 'mQuitTextView'"));
    target.mVolumeSeekBar = ((SeekBar)finder.castView(finder.findRequiredView(source, R.id.volume_seek_bar, "field 'mVolumeSeekBar'"), R.id.volume_seek_bar, "field 'mVolumeSeekBar'"));
    target.mTutorialLayout = ((FrameLayout)finder.castView(finder.findRequiredView(source, R.id.tutorial_layout, "field 'mTutorialLayout'"), R.id.tutorial_layout, "field 'mTutorialLayout'"));
    target.mTeamBlueNameTextView = ((TextView)finder.castView(finder.findRequiredView(source, R.id.pause_team_blue_name, "field 'mTeamBlueNameTextView'"), R.id.pause_team_blue_name, "field 'mTeamBlueNameTextView'"));
    target.mTeamBlueScoreTextView = ((TextView)finder.castView(finder.findRequiredView(source, R.id.pause_team_blue_score, "field 'mTeamBlueScoreTextView'"), R.id.pause_team_blue_score, "field 'mTeamBlueScoreTextView'"));
    target.mTeamRedNameTextView = ((TextView)finder.castView(finder.findRequiredView(source, R.id.pause_team_red_name, "field 'mTeamRedNameTextView'"), R.id.pause_team_red_name, "field 'mTeamRedNameTextView'"));
    target.mTeamRedScoreTextView = ((TextView)finder.castView(finder.findRequiredView(source, R.id.pause_team_red_score, "field 'mTeamRedScoreTextView'"), R.id.pause_team_red_score, "field 'mTeamRedScoreTextView'"));
    target.mRoundsWonTextView = ((TextView)finder.castView(finder.findRequiredView(source, R.id.pause_rounds_won, "field 'mRoundsWonTextView'"), R.id.pause_rounds_won, "field 'mRoundsWonTextView'"));
  }

  /**
   * Undoes inject field by field and must list the same fields, or a view would stay referenced
   * from the fragment.
   */
  public void reset(T target)
  {
    target.mResumeTextView = null;
    target.mQuitTextView = null;
    target.mVolumeSeekBar = null;
    target.mTutorialLayout = null;
    target.mTeamBlueNameTextView = null;
    target.mTeamBlueScoreTextView = null;
    target.mTeamRedNameTextView = null;
    target.mTeamRedScoreTextView = null;
    target.mRoundsWonTextView = null;
  }
}
