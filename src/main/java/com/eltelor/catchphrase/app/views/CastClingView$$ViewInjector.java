/*
 * Binds the cast cling's OK button and text layout into their fields by resource id, casting each
 * to the field's type, and nulls both fields on reset.
 */
package com.eltelor.catchphrase.app.views;

import android.view.View;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;

public class CastClingView$$ViewInjector<T extends com.eltelor.catchphrase.app.views.CastClingView> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if the inflated layout lacks that id.
    view = finder.findRequiredView(source, R.id.cast_cling_ok_button, "field 'mOkButton'");

    target.mOkButton = finder.castView(view, R.id.cast_cling_ok_button, "field 'mOkButton'");

    view = finder.findRequiredView(source, R.id.cast_cling_text_layout, "field 'mTextLayout'");

    target.mTextLayout = finder.castView(view, R.id.cast_cling_text_layout, "field 'mTextLayout'");

  }

  @Override public void reset(T target) {
    target.mOkButton = null;
    target.mTextLayout = null;
  }

}
