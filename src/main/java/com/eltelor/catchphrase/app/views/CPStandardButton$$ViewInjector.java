/*
 * Binds the standard button's text view into the target's mTextView field by resource id, and
 * clears that field again on reset.
 */
package com.eltelor.catchphrase.app.views;

import android.view.View;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;

public class CPStandardButton$$ViewInjector<T extends com.eltelor.catchphrase.app.views.CPStandardButton> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the inflated layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.catchphrase_button_text_view, "field 'mTextView'");

    target.mTextView = finder.castView(view, R.id.catchphrase_button_text_view, "field 'mTextView'");

  }

  @Override public void reset(T target) {
    target.mTextView = null;
  }

}
