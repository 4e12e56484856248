/*
 * Binds the home screen's views to the fields of a HomeFragment and clears them again. inject
 * looks up each of fifteen ids in the given source and casts every result to its field's declared
 * type, while reset sets the same fifteen fields back to null. Field names appear only as text in
 * the messages used when a lookup or cast fails.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.eltelor.catchphrase.app.R;

public class HomeFragment$$ViewInjector<T extends HomeFragment> implements ButterKnife.Injector<T> {
  /**
   * The finder decides how source is searched; HomeFragment.onCreateView passes its inflated
   * content layout here through ButterKnife.inject. Every lookup is required, so a missing id
   * stops injection with a message naming the field, and fields assigned before that point stay
   * assigned because nothing is rolled back.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookup and cast are separate steps for each field: castView converts the found View to the
    // field's type, so a layout view of a different class fails at injection rather than at first
    // use in the fragment.
    view = finder.findRequiredView(source, R.id.play_on_tv_button, "field 'mPlayOnTvButton'");
    target.mPlayOnTvButton = finder.castView(view, R.id.play_on_tv_button, "field 'mPlayOnTvButton'");
    view = finder.findRequiredView(source, R.id.pass_n_play_button, "field 'mPassNPlayButton'");
    target.mPassNPlayButton = finder.castView(view, R.id.pass_n_play_button, "field 'mPassNPlayButton'");
    view = finder.findRequiredView(source, R.id.buffer, "field 'mBufferTextView'");
    target.mBufferTextView = finder.castView(view, R.id.buffer, "field 'mBufferTextView'");
    view = finder.findRequiredView(source, R.id.searching_layout, "field 'mSearchingLayout'");
    target.mSearchingLayout = finder.castView(view, R.id.searching_layout, "field 'mSearchingLayout'");
    view = finder.findRequiredView(source, R.id.searching_for_cast_devices, "field 'mSearchingTextView'");
    target.mSearchingTextView = finder.castView(view, R.id.searching_for_cast_devices, "field 'mSearchingTextView'");
    view = finder.findRequiredView(source, R.id.no_cast_device_layout, "field 'mNoCastDeviceLayout'");
    target.mNoCastDeviceLayout = finder.castView(view, R.id.no_cast_device_layout, "field 'mNoCastDeviceLayout'");
    view = finder.findRequiredView(source, R.id.mode_a_cancel, "field 'mModeACancel'");
    target.mModeACancel = finder.castView(view, R.id.mode_a_cancel, "field 'mModeACancel'");
    view = finder.findRequiredView(source, R.id.mode_a_retry, "field 'mModeARetry'");
    target.mModeARetry = finder.castView(view, R.id.mode_a_retry, "field 'mModeARetry'");
    view = finder.findRequiredView(source, R.id.learn_more_link, "field 'mLearnMoreLinkTextView'");
    target.mLearnMoreLinkTextView = finder.castView(view, R.id.learn_more_link, "field 'mLearnMoreLinkTextView'");
    view = finder.findRequiredView(source, R.id.catchphrase_background, "field 'mCatchphraseBackground'");
    target.mCatchphraseBackground = finder.castView(view, R.id.catchphrase_background, "field 'mCatchphraseBackground'");
    view = finder.findRequiredView(source, R.id.game_buttons_layout, "field 'mGameButtonsLayout'");
    target.mGameButtonsLayout = finder.castView(view, R.id.game_buttons_layout, "field 'mGameButtonsLayout'");
    view = finder.findRequiredView(source, R.id.connect_four_button, "field 'mConnectFourButton'");
    target.mConnectFourButton = finder.castView(view, R.id.connect_four_button, "field 'mConnectFourButton'");
    view = finder.findRequiredView(source, R.id.monopoly_button, "field 'mMonopolyButton'");
    target.mMonopolyButton = finder.castView(view, R.id.monopoly_button, "field 'mMonopolyButton'");
    view = finder.findRequiredView(source, R.id.scrabble_button, "field 'mScrabbleButton'");
    target.mScrabbleButton = finder.castView(view, R.id.scrabble_button, "field 'mScrabbleButton'");
    view = finder.findRequiredView(source, R.id.simon_button, "field 'mSimonButton'");
    target.mSimonButton = finder.castView(view, R.id.simon_button, "field 'mSimonButton'");
  }

  /**
   * Clears every field that inject assigns, in the same order, so the fragment keeps no view
   * references after this runs; a field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.mPlayOnTvButton = null;
    target.mPassNPlayButton = null;
    target.mBufferTextView = null;
    target.mSearchingLayout = null;
    target.mSearchingTextView = null;
    target.mNoCastDeviceLayout = null;
    target.mModeACancel = null;
    target.mModeARetry = null;
    target.mLearnMoreLinkTextView = null;
    target.mCatchphraseBackground = null;
    target.mGameButtonsLayout = null;
    target.mConnectFourButton = null;
    target.mMonopolyButton = null;
    target.mScrabbleButton = null;
    target.mSimonButton = null;
  }
}
