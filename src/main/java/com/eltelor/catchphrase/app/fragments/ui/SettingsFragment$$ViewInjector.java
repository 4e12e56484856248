/*
 * Binds the settings screen's views to SettingsFragment fields and clears them again. inject looks
 * up each of thirteen ids under the given source with findRequiredView, casts the result with
 * castView to the field's declared type, and stores it on the target. reset sets the same thirteen
 * fields back to null. ButterKnife.inject in SettingsFragment.onCreateView drives inject, so the
 * fields hold views only after that call and until reset runs.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;

public class SettingsFragment$$ViewInjector<T extends SettingsFragment> implements ButterKnife.Injector<T> {
  /**
   * Each pair is a lookup followed by a cast. If an id is missing from the source,
   * findRequiredView throws, and the quoted field text names the field in that error. A broken
   * layout therefore fails here at binding, not later as a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup and holds only the most recently found view.
    View view;
    view = finder.findRequiredView(source, R.id.settings_privacy_policy_button, "field 'mPrivacyPolicyButton'");
    // castView relies on the declared field type, FrameLayout here. If the id belongs to another
    // widget class, binding fails at this cast.
    target.mPrivacyPolicyButton = finder.castView(view, R.id.settings_privacy_policy_button, "field 'mPrivacyPolicyButton'");
    view = finder.findRequiredView(source, R.id.settings_terms_of_use_button, "field 'mTermsButton'");
    target.mTermsButton = finder.castView(view, R.id.settings_terms_of_use_button, "field 'mTermsButton'");
    view = finder.findRequiredView(source, R.id.settings_full_privacy_policy_button, "field 'mFullPrivacyPolicyButton'");
    target.mFullPrivacyPolicyButton = finder.castView(view, R.id.settings_full_privacy_policy_button, "field 'mFullPrivacyPolicyButton'");
    view = finder.findRequiredView(source, R.id.settings_about_our_ads_button, "field 'mAboutOurAdsButton'");
    target.mAboutOurAdsButton = finder.castView(view, R.id.settings_about_our_ads_button, "field 'mAboutOurAdsButton'");
    view = finder.findRequiredView(source, R.id.privacy_policy_layout, "field 'mPrivacyPolicyLayout'");
    target.mPrivacyPolicyLayout = finder.castView(view, R.id.privacy_policy_layout, "field 'mPrivacyPolicyLayout'");
    view = finder.findRequiredView(source, R.id.privacy_policy_web_view, "field 'mPrivacyPolicyWebView'");
    target.mPrivacyPolicyWebView = finder.castView(view, R.id.privacy_policy_web_view, "field 'mPrivacyPolicyWebView'");
    view = finder.findRequiredView(source, R.id.terms_layout, "field 'mTermsLayout'");
    target.mTermsLayout = finder.castView(view, R.id.terms_layout, "field 'mTermsLayout'");
    view = finder.findRequiredView(source, R.id.terms_web_view, "field 'mTermsWebView'");
    target.mTermsWebView = finder.castView(view, R.id.terms_web_view, "field 'mTermsWebView'");
    view = finder.findRequiredView(source, R.id.full_privacy_policy_layout, "field 'mFullPrivacyPolicyLayout'");
    target.mFullPrivacyPolicyLayout = finder.castView(view, R.id.full_privacy_policy_layout, "field 'mFullPrivacyPolicyLayout'");
    view = finder.findRequiredView(source, R.id.full_privacy_policy_web_view, "field 'mFullPrivacyPolicyWebView'");
    target.mFullPrivacyPolicyWebView = finder.castView(view, R.id.full_privacy_policy_web_view, "field 'mFullPrivacyPolicyWebView'");
    view = finder.findRequiredView(source, R.id.about_our_ads_layout, "field 'mAboutOurAdsLayout'");
    target.mAboutOurAdsLayout = finder.castView(view, R.id.about_our_ads_layout, "field 'mAboutOurAdsLayout'");
    view = finder.findRequiredView(source, R.id.about_our_ads_web_view, "field 'mAboutOurAdsWebView'");
    target.mAboutOurAdsWebView = finder.castView(view, R.id.about_our_ads_web_view, "field 'mAboutOurAdsWebView'");
    // mSettingsLayout is the only LinearLayout. Every other non-web field is a FrameLayout.
    view = finder.findRequiredView(source, R.id.settings_layout, "field 'mSettingsLayout'");
    target.mSettingsLayout = finder.castView(view, R.id.settings_layout, "field 'mSettingsLayout'");
  }

  /**
   * Clears exactly the thirteen fields that inject set, so the target stops referring to the old
   * view tree. After this, using any of them throws NullPointerException until inject runs again.
   */
  @Override public void reset(T target) {
    target.mPrivacyPolicyButton = null;
    target.mTermsButton = null;
    target.mFullPrivacyPolicyButton = null;
    target.mAboutOurAdsButton = null;
    target.mPrivacyPolicyLayout = null;
    target.mPrivacyPolicyWebView = null;
    target.mTermsLayout = null;
    target.mTermsWebView = null;
    target.mFullPrivacyPolicyLayout = null;
    target.mFullPrivacyPolicyWebView = null;
    target.mAboutOurAdsLayout = null;
    target.mAboutOurAdsWebView = null;
    target.mSettingsLayout = null;
  }
}
