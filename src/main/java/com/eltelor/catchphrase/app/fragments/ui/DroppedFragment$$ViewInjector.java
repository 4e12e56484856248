/*
 * Fills DroppedFragment's three view fields from the inflated dropped layout and clears them
 * again. inject looks up each id as a required view and casts it to the field's type, so a missing
 * view or wrong type fails at once, with the field name in the error. reset sets the same three
 * fields back to null.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.views.CPButton;

public class DroppedFragment$$ViewInjector<T extends DroppedFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument names the field in the error message if the lookup or cast fails.
    view = (View) finder.findRequiredView(source, R.id.dropped_explanation_text_view, "field 'mExplanationTextView'");
    target.mExplanationTextView = (TextView) finder.castView(view, R.id.dropped_explanation_text_view, "field 'mExplanationTextView'");
    view = (View) finder.findRequiredView(source, R.id.dropped_quit_text_view, "field 'mQuitTextView'");
    target.mQuitTextView = (CPButton) finder.castView(view, R.id.dropped_quit_text_view, "field 'mQuitTextView'");
    view = (View) finder.findRequiredView(source, R.id.dropped_retry_text_view, "field 'mRetryTextView'");
    target.mRetryTextView = (CPButton) finder.castView(view, R.id.dropped_retry_text_view, "field 'mRetryTextView'");
  }

  /**
   * Drops the view references so the fragment no longer holds views it is finished with.
   */
  @Override public void reset(T target) {
    target.mExplanationTextView = null;
    target.mQuitTextView = null;
    target.mRetryTextView = null;
  }
}
