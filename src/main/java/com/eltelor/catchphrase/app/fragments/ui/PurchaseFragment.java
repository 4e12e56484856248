/*
 * Shows the upgrade offer with its price and hands buy and restore taps to MainActivity. The price
 * is read from AppPrefs when the view is built, and setPrice can change it later while the
 * fragment is attached.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.activities.MainActivity;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.views.CPStandardButton;

public class PurchaseFragment extends BaseFragment implements View.OnClickListener {

	// **************************************
	// Views
	// **************************************

	@InjectView(R.id.buy_button)
	CPStandardButton mBuyButton;
	@InjectView(R.id.restore_purchase_button)
	CPStandardButton mRestorePurchaseButton;
	@InjectView(R.id.app_price)
	TextView mAppPriceTextView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsCloseShown = true;
		// The Cast control is shown only while AppPrefs reports a Cast connection.
		mIsCastShown = AppPrefs.INSTANCE.isConnectedToCast();
		mIsUpgradeViewShown = false;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_purchase, container, false);

		ButterKnife.inject(this, view);

		// The styling calls come after injection, because the buttons are null before it.
		mBuyButton.setPurchaseButtonTextSize();
		mRestorePurchaseButton.setPurchaseButtonTextSize();
		mRestorePurchaseButton.setRestoreButtonWidth();
		mBuyButton.setOnClickListener(this);
		mRestorePurchaseButton.setOnClickListener(this);

		final String price = AppPrefs.INSTANCE.getPrice();

		// A null or empty stored price leaves the layout's own text in place.
		if (!TextUtils.isEmpty(price)) {
			setPrice(price);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.buy_button:
				((MainActivity) getActivity()).startPurchase();
				break;
			case R.id.restore_purchase_button:
				((MainActivity) getActivity()).startRestorePurchase();
				break;
			case R.id.action_menu_item_close:
				((MainActivity) getActivity()).returnFromPurchaseFragment();
				break;
		}
	}

	public void setPrice(final String price) {
		// Ignored when not attached, because getString needs a context and the price view may not
		// exist; onCreateView reads the price from AppPrefs instead.
		if (isAdded()) {
			// The price is passed as the argument of the only_price string resource.
			mAppPriceTextView.setText(getString(R.string.only_price, price));
		}
	}

}
