/*
 * Runs the home screen, which offers a game on a TV through a cast route, a local pass-and-play
 * game, and store pages for other games. onClick is the hub: it moves the layout between the home
 * buttons (showPlayOnTv), the searching or connecting panel (showSearching, showConnecting) and
 * the no-device panel that mRunnable shows. A search with no known route posts mRunnable on
 * mHandler with a seven-second delay; cancel and connecting remove it, otherwise it fires and
 * counts one failed attempt. updateOnConnectionChange and setSelectedDevice are the public entry
 * points for connection events.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.MediaRouteButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.activities.MainActivity;
import com.eltelor.catchphrase.app.utils.AnalyticsUtils;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.views.CPBackgroundView;
import com.eltelor.catchphrase.app.views.CPButton;
import com.eltelor.catchphrase.app.views.CPHomeButton;
import com.eltelor.catchphrase.app.views.CPHomeCastButton;
import com.eltelor.catchphrase.app.views.CastClingView;
import com.eltelor.catchphrase.app.views.CloudBufferLayout;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Delay in milliseconds before a search with no route gives up: a search started at time t
     * shows the no-device panel at t plus 7 s unless cancel or a device choice removes the
     * callback first.
     */
    private static final long NO_DEVICE_FOUND_DURATION = 7000;
    private static final String LEARN_MORE_ABOUT_CAST_URL = "https://www.google.com/cast";
    private final static String MONOPOLY_LINK = "https://play.google.com/store/apps/details?id=com.eltelor.monopolydashchromecast";
    private final static String CONNECT_FOUR_LINK = "https://play.google.com/store/apps/details?id=com.eltelor.connect4quadschromecast";
    private final static String SIMON_LINK = "https://play.google.com/store/apps/details?id=com.eltelor.simonswipechromecast";
    private final static String SCRABBLE_LINK = "https://play.google.com/store/apps/details?id=com.eltelor.scrabbleblitzchromecast";

    @InjectView(R.id.play_on_tv_button)
    CPHomeCastButton mPlayOnTvButton;
    @InjectView(R.id.pass_n_play_button)
    CPHomeButton mPassNPlayButton;
    @InjectView(R.id.buffer)
    CloudBufferLayout mBufferTextView;
    @InjectView(R.id.searching_layout)
    LinearLayout mSearchingLayout;
    @InjectView(R.id.searching_for_cast_devices)
    TextView mSearchingTextView;
    @InjectView(R.id.no_cast_device_layout)
    FrameLayout mNoCastDeviceLayout;
    @InjectView(R.id.mode_a_cancel)
    CPButton mModeACancel;
    @InjectView(R.id.mode_a_retry)
    CPButton mModeARetry;
    @InjectView(R.id.learn_more_link)
    TextView mLearnMoreLinkTextView;
    @InjectView(R.id.catchphrase_background)
    CPBackgroundView mCatchphraseBackground;
    @InjectView(R.id.game_buttons_layout)
    LinearLayout mGameButtonsLayout;
    @InjectView(R.id.connect_four_button)
    ImageView mConnectFourButton;
    @InjectView(R.id.monopoly_button)
    ImageView mMonopolyButton;
    @InjectView(R.id.scrabble_button)
    ImageView mScrabbleButton;
    @InjectView(R.id.simon_button)
    ImageView mSimonButton;

    /**
     * Root of the inflated layout; showCastCling adds its overlay here, so onCreateView must have
     * run first.
     */
    private FrameLayout mContentView;
    /**
     * Taken from the play-on-TV button; its route dialog opens directly when routes exist, and it
     * anchors the cast cling overlay.
     */
    private MediaRouteButton mMediaRouteButton;
    private AnimatorSet mSearchingAnimator;
    /**
     * Keeps showCastCling from adding a second overlay within this fragment instance.
     */
    private boolean mIsCastClingVisible = false;
    /**
     * Failed searches since the last successful start: raised and sent to analytics each time the
     * timeout fires, reset to 0 when pass-and-play starts or a device is being connected. Two
     * retries that both time out report 1, then 2.
     */
    private int mNumberOfAttempts = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment, so mRunnable runs on that
     * thread.
     */
    private Handler mHandler = new Handler();

    // Shows the "no cast device" screen once the search has timed out.
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The delayed run can fire after the fragment is detached; without this check the
            // getActivity call and view updates below could fail.
            if (isAdded()) {
                ((MainActivity) getActivity()).makeLogoSmall();
                mPlayOnTvButton.setVisibility(View.INVISIBLE);
                mPassNPlayButton.setVisibility(View.INVISIBLE);
                mGameButtonsLayout.setVisibility(View.INVISIBLE);
                mSearchingLayout.setVisibility(View.INVISIBLE);
                mNoCastDeviceLayout.setVisibility(View.VISIBLE);
                // Counted only when the timeout actually fires, not when a search starts.
                mNumberOfAttempts++;
                AnalyticsUtils.INSTANCE.sendEventNoCastDevice(mNumberOfAttempts);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsUpgradeViewShown = true;
        mIsSettingsShown = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = (FrameLayout) inflater.inflate(R.layout.fragment_mode_selection, container, false);
        // Must come before the listener calls below, since every injected field is null until this
        // line.
        ButterKnife.inject(this, mContentView);

        mPlayOnTvButton.setOnClickListener(this);
        mPassNPlayButton.setOnClickListener(this);

        mConnectFourButton.setOnClickListener(this);
        mSimonButton.setOnClickListener(this);
        mMonopolyButton.setOnClickListener(this);
        mScrabbleButton.setOnClickListener(this);


        // The media route button also reports to onClick and takes its route selector from the
        // cast connection manager; this line expects that manager to be non-null here.
        mMediaRouteButton = mPlayOnTvButton.getMediaRouteButton();
        mMediaRouteButton.setOnClickListener(this);
        mMediaRouteButton.setRouteSelector(getCastConnectionManager().getMediaRouteSelector());

        mModeACancel.setOnClickListener(this);
        mModeARetry.setOnClickListener(this);
        mLearnMoreLinkTextView.setOnClickListener(this);

        // Index 0 is the left compound drawable; the layout must give the searching text an
        // AnimationDrawable there, or the cast throws. It is started once, when the view is
        // created.
        Drawable[] drawables = mSearchingTextView.getCompoundDrawables();
        AnimationDrawable castAnimationDrawable = ((AnimationDrawable) drawables[0]);
        castAnimationDrawable.start();

        // Built once and restarted by showSearching and showConnecting: the panel moves from 50 px
        // below its place up to 0 while fading from alpha 0 to 1, both over 500 ms.
        mSearchingAnimator = new AnimatorSet();
        mSearchingAnimator.playTogether(
                ObjectAnimator.ofFloat(mSearchingLayout, View.TRANSLATION_Y, 50, 0),
                ObjectAnimator.ofFloat(mSearchingLayout, View.ALPHA, 0, 1));

        mSearchingAnimator.setDuration(500);

        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These two views are resumed here and paused in onPause, in step with the fragment.
        mBufferTextView.resume();
        mCatchphraseBackground.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBufferTextView.pause();
        mCatchphraseBackground.pause();

    }

    @TargetApi(11)
    public void showCastCling() {
        // The preference is updated before the overlay is added, and mIsCastClingVisible blocks a
        // repeat within this instance even if the preference check passes again.
        if (AppPrefs.INSTANCE.canShowCastCling() && !mIsCastClingVisible) {
            AppPrefs.INSTANCE.setCannotShowCastCling();
            mIsCastClingVisible = true;
            CastClingView castClingView = new CastClingView(mMediaRouteButton, getActivity());
            mContentView.addView(castClingView);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.start_cast_game_media_route_button:
                // As on play on TV, the timeout is armed only while no route is known.
                if (getCastConnectionManager() == null || getCastConnectionManager().getCastRoutesCount() == 0) {
                    mHandler.postDelayed(mRunnable, NO_DEVICE_FOUND_DURATION);
                }
                break;
            case R.id.pass_n_play_button:
                // Pass-and-play needs at least one token or an unlocked app. Otherwise the
                // purchase screen is opened instead.
                int tokenCount = AppPrefs.INSTANCE.getTokenCount();
                // Example: tokenCount 0 with the app not unlocked opens PURCHASE; tokenCount 3, or
                // any count once unlocked, starts the game and clears the attempt counter.
                if (tokenCount > 0 || AppPrefs.INSTANCE.isUnlocked()) {
                    mNumberOfAttempts = 0;
                    AnalyticsUtils.INSTANCE.sendEventStart(AnalyticsUtils.ATTRIBUTE_GAME_MODE_PASS_N_PLAY);
                    ((MainActivity) getActivity()).startPassNPlay();
                } else {
                    showFragment(PURCHASE);
                }
                break;
            // Retry on the no-device panel takes the same path as the first tap on play-on-TV.
            case R.id.play_on_tv_button:
            case R.id.mode_a_retry:
                // A null connection manager counts as zero routes, so the search panel and timeout
                // are used.
                int routesCount = 0;
                if (getCastConnectionManager() != null) {
                    routesCount = getCastConnectionManager().getCastRoutesCount();
                }
                // With, for example, 2 known routes the count goes to analytics and the route
                // dialog opens at once, and no timeout is posted.
                if (routesCount > 0) {
                    AnalyticsUtils.INSTANCE.sendEventNumberOfCastDevices(routesCount);
                    mMediaRouteButton.showDialog();
                }else{
                    // The timeout is posted before the panel changes; only showPlayOnTv and
                    // showConnecting remove it.
                    mHandler.postDelayed(mRunnable, NO_DEVICE_FOUND_DURATION);
                    showSearching();
                }
                break;
            case R.id.mode_a_cancel:
                // Cancel returns to the home buttons and also removes the pending timeout.
                showPlayOnTv();
                break;
            case R.id.learn_more_link:
                // Each link case opens its URL with ACTION_VIEW; startActivity throws if no
                // installed app can handle the intent.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(LEARN_MORE_ABOUT_CAST_URL));
                startActivity(intent);
                break;

            case R.id.monopoly_button:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(MONOPOLY_LINK));
                startActivity(intent);
                break;

            case R.id.simon_button:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(SIMON_LINK));
                startActivity(intent);
                break;

            case R.id.scrabble_button:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(SCRABBLE_LINK));
                startActivity(intent);
                break;

            case R.id.connect_four_button:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(CONNECT_FOUR_LINK));
                startActivity(intent);
                break;
            case R.id.action_bar_settings:
                showFragment(SETTINGS);
                break;
        }
    }

    private void showPlayOnTv() {
        // Removing mRunnable here keeps a pending timeout from replacing the home buttons with the
        // no-device panel later.
        mIsSearching = false;
        ((MainActivity) getActivity()).makeLogoLarge();
        mHandler.removeCallbacks(mRunnable);
        mSearchingLayout.setVisibility(View.INVISIBLE);
        mNoCastDeviceLayout.setVisibility(View.INVISIBLE);
        mGameButtonsLayout.setVisibility(View.VISIBLE);
        mPlayOnTvButton.setVisibility(View.VISIBLE);
        mPassNPlayButton.setVisibility(View.VISIBLE);
    }

    private void showSearching() {
        // Unlike showConnecting, this leaves mNumberOfAttempts as is, so repeated retries keep
        // counting up.
        mIsSearching = true;
        ((MainActivity) getActivity()).makeLogoSmall();
        mPlayOnTvButton.setVisibility(View.INVISIBLE);
        mPassNPlayButton.setVisibility(View.INVISIBLE);
        mGameButtonsLayout.setVisibility(View.INVISIBLE);
        mNoCastDeviceLayout.setVisibility(View.INVISIBLE);
        mSearchingTextView.setText(getString(R.string.searching));
        mSearchingAnimator.start();
        mSearchingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set to true only by showSearching and cleared by showPlayOnTv and showConnecting.
     */
    boolean mIsSearching = false;

    private void showConnecting(String deviceName) {
        // Choosing a device ends the run of failed searches, so the next timeout reports 1 again.
        mNumberOfAttempts = 0;
        mIsSearching = false;
        ((MainActivity) getActivity()).makeLogoSmall();
        mHandler.removeCallbacks(mRunnable);
        mPlayOnTvButton.setVisibility(View.INVISIBLE);
        mPassNPlayButton.setVisibility(View.INVISIBLE);
        mGameButtonsLayout.setVisibility(View.INVISIBLE);
        mNoCastDeviceLayout.setVisibility(View.INVISIBLE);
        // Connecting reuses the searching panel and its animator, with the device name filled into
        // the string resource.
        mSearchingTextView.setText(getString(R.string.connecting_to, deviceName));
        mSearchingAnimator.start();
        mSearchingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Disconnection returns to the home buttons; connection starts team setup only when a game
     * manager client exists.
     */
    public void updateOnConnectionChange(final boolean isConnected) {
        if (isAdded()) {
            if (!isConnected) {
                // View fields are null until onCreateView injects them, so both view uses below
                // are guarded.
                if (mSearchingTextView != null) {
                    mSearchingTextView.setText(getString(R.string.searching));
                }
            }
            if (isConnected && getGameManagerClient() != null) {
                ((MainActivity) getActivity()).startTeamAvatarForCast();
            }
            if (!isConnected) {
                if (mSearchingLayout != null) {
                    showPlayOnTv();
                }
            }
        }
    }

    /**
     * The device is stored even when the fragment is not added; only the on-screen change depends
     * on isAdded.
     */
    public void setSelectedDevice(String selectedDevice) {
        AppPrefs.INSTANCE.setSelectedDevice(selectedDevice);
        if (isAdded()) {
            showConnecting(selectedDevice);
        }
    }
}
