/*
 * Binds the token count, upgrade button and recharge timer views into their fields by resource id,
 * casting each to the field's TextView type, and nulls all three on reset.
 */
package com.eltelor.catchphrase.app.views;

import android.view.View;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;

public class UpgradeView$$ViewInjector<T extends com.eltelor.catchphrase.app.views.UpgradeView> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a missing id fails with the quoted field name, and the three views
    // are bound in the order shown.
    view = finder.findRequiredView(source, R.id.token_count, "field 'mTokenCount'");

    target.mTokenCount = finder.castView(view, R.id.token_count, "field 'mTokenCount'");

    view = finder.findRequiredView(source, R.id.upgrade_button, "field 'mUpgradeButton'");

    target.mUpgradeButton = finder.castView(view, R.id.upgrade_button, "field 'mUpgradeButton'");

    view = finder.findRequiredView(source, R.id.recharge_timer, "field 'mRechargeTimer'");

    target.mRechargeTimer = finder.castView(view, R.id.recharge_timer, "field 'mRechargeTimer'");

  }

  @Override public void reset(T target) {
    target.mTokenCount = null;
    target.mUpgradeButton = null;
    target.mRechargeTimer = null;
  }

}
