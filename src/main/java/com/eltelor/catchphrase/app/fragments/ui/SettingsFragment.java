/*
 * Shows a settings menu and four document pages, and switches between them only by changing
 * visibility. onCreateView inflates the layout, binds the views, makes the fragment the click
 * listener for the four menu buttons, and loads every page into its WebView up front, so later
 * switches reload nothing. onClick routes each button or toolbar action to a show method. Each
 * show method records which back action applies through setSettingsItemShowing or
 * setSettingsMenuShowing, refreshes the toolbar, and leaves exactly one of the five panels
 * visible.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eltelor.catchphrase.app.R;

public class SettingsFragment extends BaseFragment {
    /**
     * Three pages come from the app's bundled assets. The full privacy policy is loaded over http,
     * so it needs a network connection to show content.
     */
    private static final String PRIVACY_POLICY_URL = "file:///android_asset/PrivacyPolicy.html";
    private static final String TERMS_OF_USE_URL = "file:///android_asset/TermsOfUse.html";
    private static final String FULL_PRIVACY_POLICY_URL = "http://www.toymaker.example/en-us/privacy-connectedtv";
    private static final String ABOUT_OUR_ADS_URL = "file:///android_asset/AboutOurAds.html";

    @InjectView(R.id.settings_privacy_policy_button)
    FrameLayout mPrivacyPolicyButton;
    @InjectView(R.id.settings_terms_of_use_button)
    FrameLayout mTermsButton;
    @InjectView(R.id.settings_full_privacy_policy_button)
    FrameLayout mFullPrivacyPolicyButton;
    @InjectView(R.id.settings_about_our_ads_button)
    FrameLayout mAboutOurAdsButton;
    @InjectView(R.id.privacy_policy_layout)
    FrameLayout mPrivacyPolicyLayout;
    @InjectView(R.id.privacy_policy_web_view)
    WebView mPrivacyPolicyWebView;
    @InjectView(R.id.terms_layout)
    FrameLayout mTermsLayout;
    @InjectView(R.id.terms_web_view)
    WebView mTermsWebView;
    @InjectView(R.id.full_privacy_policy_layout)
    FrameLayout mFullPrivacyPolicyLayout;
    @InjectView(R.id.full_privacy_policy_web_view)
    WebView mFullPrivacyPolicyWebView;
    @InjectView(R.id.about_our_ads_layout)
    FrameLayout mAboutOurAdsLayout;
    @InjectView(R.id.about_our_ads_web_view)
    WebView mAboutOurAdsWebView;
    @InjectView(R.id.settings_layout)
    LinearLayout mSettingsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Offers the plain back action, the same value setSettingsMenuShowing uses, before any
        // view exists.
        mIsUpgradeViewShown = false;
        mIsSettingsBackShown = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must come before every field use below, because all injected fields are null
        // until it runs.
        ButterKnife.inject(this, view);

        // The fragment handles these clicks itself, so every tap reaches onClick and is told apart
        // by view id.
        mPrivacyPolicyButton.setOnClickListener(this);
        mTermsButton.setOnClickListener(this);
        mFullPrivacyPolicyButton.setOnClickListener(this);
        mAboutOurAdsButton.setOnClickListener(this);

        mPrivacyPolicyWebView.loadUrl(PRIVACY_POLICY_URL);
        mTermsWebView.loadUrl(TERMS_OF_USE_URL);
        // Returning true cancels the web view's own navigation for every link, whatever its url.
        // The terms page never changes; only the visible panel switches.
        mTermsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigate straight to privacy policy...
                showPrivacyPolicy();
                return true;
            }
        });
        mFullPrivacyPolicyWebView.loadUrl(FULL_PRIVACY_POLICY_URL);
        mAboutOurAdsWebView.loadUrl(ABOUT_OUR_ADS_URL);

        return view;
    }

    /**
     * Returns to the menu by hiding the four document panels. INVISIBLE keeps each hidden panel's
     * layout space, unlike GONE.
     */
    private void showSettings() {
        setSettingsMenuShowing();
        mTermsLayout.setVisibility(View.INVISIBLE);
        mPrivacyPolicyLayout.setVisibility(View.INVISIBLE);
        mAboutOurAdsLayout.setVisibility(View.INVISIBLE);
        mFullPrivacyPolicyLayout.setVisibility(View.INVISIBLE);
        mSettingsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each show method follows the same order: toolbar state first, then the other four panels
     * hidden, then its own panel made visible. A new panel must be hidden in all five methods, or
     * two panels can end up showing at once.
     */
    private void showPrivacyPolicy() {
        setSettingsItemShowing();
        mSettingsLayout.setVisibility(View.INVISIBLE);
        mTermsLayout.setVisibility(View.INVISIBLE);
        mFullPrivacyPolicyLayout.setVisibility(View.INVISIBLE);
        mAboutOurAdsLayout.setVisibility(View.INVISIBLE);
        mPrivacyPolicyLayout.setVisibility(View.VISIBLE);
    }

    private void showFullPrivacyPolicy() {
        setSettingsItemShowing();
        mSettingsLayout.setVisibility(View.INVISIBLE);
        mPrivacyPolicyLayout.setVisibility(View.INVISIBLE);
        mAboutOurAdsLayout.setVisibility(View.INVISIBLE);
        mTermsLayout.setVisibility(View.INVISIBLE);
        mFullPrivacyPolicyLayout.setVisibility(View.VISIBLE);
    }

    private void showTerms() {
        setSettingsItemShowing();
        mSettingsLayout.setVisibility(View.INVISIBLE);
        mPrivacyPolicyLayout.setVisibility(View.INVISIBLE);
        mFullPrivacyPolicyLayout.setVisibility(View.INVISIBLE);
        mAboutOurAdsLayout.setVisibility(View.INVISIBLE);
        mTermsLayout.setVisibility(View.VISIBLE);
    }

    private void showAboutOurAds() {
        setSettingsItemShowing();
        mSettingsLayout.setVisibility(View.INVISIBLE);
        mPrivacyPolicyLayout.setVisibility(View.INVISIBLE);
        mFullPrivacyPolicyLayout.setVisibility(View.INVISIBLE);
        mTermsLayout.setVisibility(View.INVISIBLE);
        mAboutOurAdsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the two back flags as an exclusive pair before updateToolbar runs, so the toolbar is
     * refreshed from the new state. Example: tapping the terms button leaves mIsSettingsBackShown
     * false and mIsSettingsBackToSettingsShown true.
     */
    private void setSettingsItemShowing() {
        mIsSettingsBackShown = false;
        mIsSettingsBackToSettingsShown = true;
        updateToolbar();
    }

    /**
     * The reverse of setSettingsItemShowing, called only from showSettings.
     */
    private void setSettingsMenuShowing() {
        mIsSettingsBackShown = true;
        mIsSettingsBackToSettingsShown = false;
        updateToolbar();
    }

    @Override
    public void onClick(View v) {
        // Example: a tap on the about-our-ads button carries the id settings_about_our_ads_button,
        // which selects showAboutOurAds.
        int id = v.getId();
        switch (id) {
            case R.id.settings_privacy_policy_button:
                showPrivacyPolicy();
                break;
            case R.id.settings_terms_of_use_button:
                showTerms();
                break;
            case R.id.settings_full_privacy_policy_button:
                showFullPrivacyPolicy();
                break;
            case R.id.settings_about_our_ads_button:
                showAboutOurAds();
                break;
            // Toolbar actions. Back leaves through the home screen, and back-to-settings returns
            // to the menu. Ids not listed here are ignored.
            case R.id.action_settings_back:
                showFragment(HOME);
                break;
            case R.id.action_settings_back_to_settings:
                showSettings();
                break;
        }
    }
}
