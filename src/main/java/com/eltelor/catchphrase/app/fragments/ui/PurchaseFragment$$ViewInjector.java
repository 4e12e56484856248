/*
 * Binds the purchase screen's buy and restore buttons and its price label into a PurchaseFragment,
 * and nulls them again on reset. Each lookup is required, so fragment_purchase must hold all three
 * ids with matching view types.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.views.CPStandardButton;

public class PurchaseFragment$$ViewInjector<T extends PurchaseFragment> implements ButterKnife.Injector<T>
{
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.mBuyButton = ((CPStandardButton)finder.castView(finder.findRequiredView(source, R.id.buy_button, "field 'mBuyButton'"), R.id.buy_button, "field 'mBuyButton'"));
    target.mRestorePurchaseButton = ((CPStandardButton)finder.castView(finder.findRequiredView(source, R.id.restore_purchase_button, "field 'mRestorePurchaseButton'"), R.id.restore_purchase_button, "field 'mRestorePurchaseButton'"));
    target.mAppPriceTextView = ((TextView)finder.castView(finder.findRequiredView(source, R.id.app_price, "field 'mAppPriceTextView'"), R.id.app_price, "field 'mAppPriceTextView'"));
  }

  /**
   * Clears the same three fields inject sets, so the fragment drops its view references.
   */
  public void reset(T target)
  {
    target.mBuyButton = null;
    target.mRestorePurchaseButton = null;
    target.mAppPriceTextView = null;
  }
}
