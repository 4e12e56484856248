/*
 * Binds the buffer text view into the target's mBufferTextView field by resource id, and clears
 * that field again on reset.
 */
package com.eltelor.catchphrase.app.views;

import android.view.View;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;

public class CloudBufferLayout$$ViewInjector<T extends com.eltelor.catchphrase.app.views.CloudBufferLayout> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the inflated layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.buffer_text_view, "field 'mBufferTextView'");

    target.mBufferTextView = finder.castView(view, R.id.buffer_text_view, "field 'mBufferTextView'");

  }

  @Override public void reset(T target) {
    target.mBufferTextView = null;
  }

}
