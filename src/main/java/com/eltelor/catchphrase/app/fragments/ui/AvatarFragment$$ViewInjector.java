/*
 * Binds the three AvatarFragment view fields to their views by layout id when inject runs, and
 * clears them again in reset.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;

@SuppressWarnings("all")
public class AvatarFragment$$ViewInjector<T extends com.eltelor.catchphrase.app.fragments.ui.AvatarFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted field name goes into that
    // error message; castView casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.team_avatar_recycler_view, "field 'mTeamAvatarRecyclerView'");
    target.mTeamAvatarRecyclerView = finder.castView(view, R.id.team_avatar_recycler_view, "field 'mTeamAvatarRecyclerView'");
    view = finder.findRequiredView(source, R.id.team_avatar_start_button, "field 'mStartTextView'");
    target.mStartTextView = finder.castView(view, R.id.team_avatar_start_button, "field 'mStartTextView'");
    view = finder.findRequiredView(source, R.id.team_avatar_loading, "field 'mLoadingTextView'");
    target.mLoadingTextView = finder.castView(view, R.id.team_avatar_loading, "field 'mLoadingTextView'");
  }

  @Override public void reset(T target) {
    target.mTeamAvatarRecyclerView = null;
    target.mStartTextView = null;
    target.mLoadingTextView = null;
  }
}
