/*
 * Switches screens through showFragment and replaceFragment, which record the current screen in
 * mCurrentFragment and mCurrentFragmentId, and most callbacks below branch on that field's type.
 * The tutorial is the exception: it is added over the current screen without replacing it, and
 * updateToolbar keeps the flags of the screen beneath so closeTutorial can redraw them.
 * Pass-and-play engine callbacks go only to an added PNPFragment. GameManagerClient state updates
 * are compared with the last status text, game data and per-player strings, so only changes reach
 * the cast screen or switch between the lobby, game and dropped screens. A purchase unlocks the
 * app only after its signature verifies, and then the app returns to the screen recorded before
 * the purchase screen opened.
 */
package com.eltelor.catchphrase.app.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.eltelor.catchphrase.app.BuildConfig;
import com.eltelor.catchphrase.app.CPApplication;
import com.eltelor.catchphrase.app.CPMediaRouteDialogFactory;
import com.eltelor.catchphrase.app.Constants;
import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.fragments.GameEngineFragment;
import com.eltelor.catchphrase.app.fragments.ui.AvatarFragment;
import com.eltelor.catchphrase.app.fragments.ui.BaseFragment;
import com.eltelor.catchphrase.app.fragments.ui.CPFragment;
import com.eltelor.catchphrase.app.fragments.ui.DroppedFragment;
import com.eltelor.catchphrase.app.fragments.ui.HomeFragment;
import com.eltelor.catchphrase.app.fragments.ui.LobbyFragment;
import com.eltelor.catchphrase.app.fragments.ui.PNPFragment;
import com.eltelor.catchphrase.app.fragments.ui.PauseFragment;
import com.eltelor.catchphrase.app.fragments.ui.PurchaseFragment;
import com.eltelor.catchphrase.app.fragments.ui.SettingsFragment;
import com.eltelor.catchphrase.app.fragments.ui.TutorialFragment;
import com.eltelor.catchphrase.app.interfaces.CPProgressChangedListener;
import com.eltelor.catchphrase.app.models.GameData;
import com.eltelor.catchphrase.app.models.PlayerData;
import com.eltelor.catchphrase.app.utils.AnalyticsUtils;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.utils.CPLog;
import com.eltelor.catchphrase.app.utils.CastConnectionManager;
import com.eltelor.catchphrase.app.utils.SendMessageHandler;
import com.eltelor.catchphrase.app.views.CPSplashView;
import com.eltelor.catchphrase.app.views.UpgradeView;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.cast.games.GameManagerState;
import com.google.android.gms.cast.games.PlayerInfo;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's only activity. It hosts one screen at a time in fragment_container, draws the toolbar
 * for that screen, joins the pass-and-play engine to its screen and passes the cast receiver's
 * state to the cast screens.
 */
public class MainActivity extends Activity implements CastConnectionManager.Listener,
        GameEngineFragment.GameEngineChangedListener, CPFragment.CPCommandListener,
        PNPFragment.PNPCommandListener, GameManagerClient.Listener, View.OnClickListener,
        UpgradeView.OnUpgradeClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The engine fragment is added under this tag with no container, so it has no view and lives
     * beside whichever screen is shown.
     */
    private static final String TAG_GAME_ENGINE = "game_engine";
    /**
     * The tutorial overlay is added into fragment_container under this tag, next to the screen it
     * covers.
     */
    private static final String TAG_TUTORIAL = "tutorial";

    /**
     * Typed message slots of SendMessageHandler: the latest mode and the latest command are sent.
     */
    private static final int MESSAGE_TYPE_MODE = 0;
    private static final int MESSAGE_TYPE_COMMAND = 1;

    /**
     * Index i here pairs with flags[i] in updateToolbar, so the isPassNPlay flag at index 4 shows
     * or hides the tutorial item. An id added here needs a flag at the same position in
     * updateToolbar, or drawToolbar reads past the end of the flags array.
     */
    private static final int[] TOOLBAR_ITEM_IDS = {R.id.action_menu_item_pause,
            R.id.toolbar_media_route_button, R.id.toolbar_upgrade_view, R.id.action_bar_home,
            R.id.action_bar_tutorial, R.id.action_bar_stop, R.id.action_menu_item_close,
            R.id.action_bar_settings, R.id.action_settings_back,
            R.id.action_settings_back_to_settings};

    /**
     * Its tag holds the screen that last drew it, and onClick reads that tag to route toolbar
     * clicks.
     */
    private View mToolbar;
    private TextView mLogo;
    private UpgradeView mUpgradeView;

    /**
     * Set only by replaceFragment, so the tutorial overlay never becomes the current screen and
     * type checks keep seeing the screen beneath it.
     */
    private BaseFragment mCurrentFragment;
    private int mCurrentFragmentId = BaseFragment.HOME;
    /**
     * Screen id that returnFromPurchaseFragment goes back to, recorded by showFragment when the
     * purchase screen opens.
     */
    private int mFragmentBeforePurchase = BaseFragment.HOME;
    /**
     * While non-null a pass-and-play game exists, and onSendCommand sends commands to this engine
     * instead of the receiver.
     */
    private GameEngineFragment mGameEngineFragment;
    /**
     * Non-null exactly while the tutorial overlay is in the container; showTutorial and
     * closeTutorial test it to avoid a second overlay or a second removal.
     */
    private TutorialFragment mTutorialFragment;
    /**
     * The cast game's screen, kept over pause, tutorial and dropped screens so that its round
     * count (which decides the one token a game spends) lasts the whole game.
     */
    private CPFragment mCastGameFragment;

    /**
     * The screen whose toolbar is drawn and gets the toolbar's clicks, with its flags, so closing
     * the tutorial can draw the screen under it again.
     */
    private BaseFragment mToolbarFragment;
    private boolean[] mToolbarFlags;

    /**
     * Last game data from the receiver; null after a reset or an explicit disconnect, and used to
     * fill a new cast game screen or the pause scores.
     */
    private GameData mGameData;
    /**
     * Starts empty, so a first update whose status text is empty or null does not count as a
     * change.
     */
    private String mGameStatus = "";
    /**
     * Player id to a "state:connected:data" string from the last update, used so only players
     * whose string changed are passed on.
     */
    private Map<String, String> mPlayerStates = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = findViewById(R.id.toolbar);
        mLogo = findViewById(R.id.toolbar_logo);
        mUpgradeView = findViewById(R.id.toolbar_upgrade_view);
        mUpgradeView.setOnUpgradeClickListener(this);
        // The upgrade view is skipped because it already reports through its own upgrade listener
        // set just above.
        for (int id : TOOLBAR_ITEM_IDS) {
            if (id != R.id.toolbar_upgrade_view) {
                findViewById(id).setOnClickListener(this);
            }
        }
        // The route button takes its device filter from the connection manager's selector and its
        // dialogs from CPMediaRouteDialogFactory.
        MediaRouteButton mediaRouteButton = findViewById(R.id.toolbar_media_route_button);
        mediaRouteButton.setDialogFactory(new CPMediaRouteDialogFactory());
        mediaRouteButton.setRouteSelector(getCastConnectionManager().getMediaRouteSelector());

        CPApplication application = (CPApplication) getApplication();
        // The splash covers the screen once per process and removes itself after it fades.
        if (!application.hasShownSplash()) {
            application.setSplashShown();
            ((ViewGroup) findViewById(R.id.main_root)).addView(new CPSplashView(this));
        }

        // The analytics purchased dimension is set from the saved unlock flag on each creation,
        // before any new purchase arrives.
        AnalyticsUtils.INSTANCE.setCustomDimensionPurchased(AppPrefs.INSTANCE.isUnlocked());
        // Called here so a price the store already knows is stored before the purchase screen
        // opens.
        showPrice();

        // Each creation of the activity starts on the home screen.
        showFragment(BaseFragment.HOME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((CPApplication) getApplication()).setCurrentActivity(this);
        ((CPApplication) getApplication()).getSendMessageHandler().onResume();
        // The listener is set again on each resume so receiver state goes to this activity
        // instance.
        GameManagerClient gameManagerClient = getCastConnectionManager().getGameManagerClient();
        if (gameManagerClient != null) {
            gameManagerClient.setListener(this);
        }
    }

    @Override
    protected void onPause() {
        // Undoes onResume in reverse order: sending stops before the application forgets this
        // activity.
        super.onPause();
        ((CPApplication) getApplication()).getSendMessageHandler().onPause();
        ((CPApplication) getApplication()).setCurrentActivity(null);
    }

    @Override
    public void onBackPressed() {
        // Checked in this order, so back closes an open tutorial before anything happens to the
        // screen beneath it.
        if (mTutorialFragment != null) {
            closeTutorial();
        } else if (mCurrentFragment instanceof PNPFragment) {
            // Leaving the game the way the home item does stops its timer and sounds.
            mCurrentFragment.onClick(findViewById(R.id.action_bar_home));
        } else if (mCurrentFragment instanceof PurchaseFragment) {
            // Back on the purchase screen returns to the screen recorded before it rather than
            // leaving the app.
            returnFromPurchaseFragment();
        } else if (mCurrentFragment instanceof SettingsFragment) {
            showFragment(BaseFragment.HOME);
        } else {
            // Any other screen gets the platform's default back handling.
            super.onBackPressed();
        }
    }

    public CastConnectionManager getCastConnectionManager() {
        return ((CPApplication) getApplication()).getCastConnectionManager();
    }

    public GoogleApiClient getGoogleApiClient() {
        return getCastConnectionManager().getApiClient();
    }

    // **************************************
    // Screens
    // **************************************

    public void showFragment(int fragmentId) {
        // Tutorial ids never replace the screen: they open the overlay and leave mCurrentFragment
        // and mCurrentFragmentId unchanged.
        if (fragmentId == BaseFragment.TUTORIAL || fragmentId == BaseFragment.PNP_TUTORIAL) {
            showTutorial(fragmentId);
            return;
        }
        // Any other screen change closes an open tutorial first, which also logs its duration and
        // redraws the saved toolbar.
        if (mTutorialFragment != null) {
            closeTutorial();
        }

        if (fragmentId == BaseFragment.HOME || fragmentId == BaseFragment.PLAYER_NAME
                || fragmentId == BaseFragment.LOBBY) {
            // Outside a game: the next game gets a new cast game screen.
            mCastGameFragment = null;
        }
        BaseFragment fragment;
        switch (fragmentId) {
            case BaseFragment.PLAYER_NAME:
                fragment = new AvatarFragment();
                break;
            case BaseFragment.LOBBY:
                fragment = new LobbyFragment();
                break;
            case BaseFragment.CATCH_PHRASE:
                // One instance is kept for the whole cast game, so returning from pause or the
                // dropped screen adds the same screen again.
                if (mCastGameFragment == null) {
                    mCastGameFragment = new CPFragment();
                }
                CPFragment cpFragment = mCastGameFragment;
                // The new screen draws the latest game data when it resumes.
                if (mGameData != null) {
                    cpFragment.onGameDataChanged(mGameData);
                }
                fragment = cpFragment;
                break;
            case BaseFragment.PAUSE:
                PauseFragment pauseFragment = new PauseFragment();
                // Scores are set only with at least two players, taking index 0 as blue and index
                // 1 as red; otherwise the pause screen gets no data.
                if (mGameData != null && mGameData.getPlayers().size() > 1) {
                    GameData.GamePlayerData blue = mGameData.getPlayers().get(0);
                    GameData.GamePlayerData red = mGameData.getPlayers().get(1);
                    pauseFragment.setData(blue.getPlayerName(), blue.getRoundScore(), blue.getRoundsWon(),
                            red.getPlayerName(), red.getRoundScore(), red.getRoundsWon());
                }
                fragment = pauseFragment;
                break;
            case BaseFragment.DROPPED:
                fragment = new DroppedFragment();
                break;
            case BaseFragment.PASS_N_PLAY:
                fragment = new PNPFragment();
                break;
            case BaseFragment.PURCHASE:
                // Reopening purchase from purchase keeps the earlier return point; for example
                // HOME, then PURCHASE, then PURCHASE still returns to HOME instead of trapping the
                // user on the purchase screen.
                if (mCurrentFragmentId != BaseFragment.PURCHASE) {
                    mFragmentBeforePurchase = mCurrentFragmentId;
                }
                fragment = new PurchaseFragment();
                break;
            case BaseFragment.SETTINGS:
                fragment = new SettingsFragment();
                break;
            default:
                // Any id not listed, HOME included, ends on the home screen with its id changed to
                // HOME, so mCurrentFragmentId never keeps an unknown value.
                fragmentId = BaseFragment.HOME;
                fragment = new HomeFragment();
                break;
        }
        replaceFragment(fragmentId, fragment);
    }

    private void replaceFragment(int fragmentId, BaseFragment fragment) {
        // The fields change even when the transaction is skipped below, so later checks see the
        // requested screen.
        mCurrentFragment = fragment;
        mCurrentFragmentId = fragmentId;
        if (!isFinishing() && !isDestroyed()) {
            // commitAllowingStateLoss lets receiver and billing callbacks change screens after the
            // state is saved without an IllegalStateException, at the cost of the change being
            // lost if the activity is restored.
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The tutorial lies over the screen it is opened from, so that screen and its game go on as
     * they were when it closes.
     */
    private void showTutorial(int fragmentId) {
        // A second open while the overlay is shown is ignored.
        if (mTutorialFragment != null) {
            return;
        }
        // Only the pass-and-play tutorial stores a new start time; closeTutorial reads whatever
        // time is stored.
        if (fragmentId == BaseFragment.PNP_TUTORIAL) {
            AppPrefs.INSTANCE.setTutorialStartTime();
        }
        mTutorialFragment = new TutorialFragment();
        // add rather than replace keeps the current screen and its view in the container beneath
        // the overlay.
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mTutorialFragment, TAG_TUTORIAL)
                .commitAllowingStateLoss();
    }

    public void closeTutorial() {
        if (mTutorialFragment == null) {
            return;
        }
        // Integer division rounds down to whole seconds, so 95,500 ms elapsed gives 95.
        long seconds = (System.currentTimeMillis() - AppPrefs.INSTANCE.getTutorialStartTime()) / 1000;
        AnalyticsUtils.INSTANCE.sendEventTutorialDuration(seconds);
        getFragmentManager().beginTransaction().remove(mTutorialFragment).commitAllowingStateLoss();
        // Cleared before redrawing so that the redraw and later updateToolbar calls treat the
        // overlay as closed.
        mTutorialFragment = null;
        // The tutorial drew its own flags without saving them, so the saved flags of the screen
        // beneath are drawn again.
        if (mToolbarFragment != null) {
            drawToolbar(mToolbarFragment, mToolbarFlags);
        }
    }

    // **************************************
    // Toolbar
    // **************************************

    public void updateToolbar(BaseFragment fragment, boolean isPauseShown, boolean isCastShown,
            boolean isUpgradeViewShown, boolean isHomeShown, boolean isPassNPlay, boolean isStopShown,
            boolean isCloseShown, boolean isSettingsShown, boolean isSettingsBackShown,
            boolean isSettingsBackToSettingsShown) {
        // The flags are kept in the order of TOOLBAR_ITEM_IDS, which drawToolbar relies on.
        boolean[] flags = {isPauseShown, isCastShown, isUpgradeViewShown, isHomeShown, isPassNPlay,
                isStopShown, isCloseShown, isSettingsShown, isSettingsBackShown,
                isSettingsBackToSettingsShown};
        // The tutorial's toolbar is drawn but not saved, so closeTutorial can put back the screen
        // beneath.
        if (fragment instanceof TutorialFragment) {
            drawToolbar(fragment, flags);
            return;
        }
        // The saved screen also becomes the click owner again when closeTutorial redraws it.
        mToolbarFragment = fragment;
        mToolbarFlags = flags;
        // While the tutorial is open the screen under it keeps its flags for later.
        if (mTutorialFragment == null) {
            drawToolbar(fragment, flags);
        }
    }

    private void drawToolbar(BaseFragment fragment, boolean[] flags) {
        // The tag decides which screen's onClick receives the toolbar clicks from now on.
        mToolbar.setTag(fragment);
        mToolbar.setVisibility(View.VISIBLE);
        // Each listed item is either visible or gone, so an item missing from the flags is never
        // left in an earlier state.
        for (int i = 0; i < TOOLBAR_ITEM_IDS.length; i++) {
            findViewById(TOOLBAR_ITEM_IDS[i]).setVisibility(flags[i] ? View.VISIBLE : View.GONE);
        }
        // The upgrade view's timer and token count are refreshed on each draw, so a spent token
        // shows on the next screen change.
        mUpgradeView.checkTimer();
        mUpgradeView.updateTokenCount(AppPrefs.INSTANCE.getTokenCount());
    }

    public void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
    }

    public void makeLogoSmall() {
        // getDimension returns pixels and setTextSize(float) takes sp, so dividing by
        // scaledDensity converts them; for example 48 px at scaledDensity 2.0 gives 24 sp.
        mLogo.setTextSize(getResources().getDimension(R.dimen.toolbar_logo_small)
                / getResources().getDisplayMetrics().scaledDensity);
    }

    public void makeLogoLarge() {
        mLogo.setTextSize(getResources().getDimension(R.dimen.toolbar_logo_large)
                / getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void onClick(View v) {
        // Toolbar items belong to the screen that drew the toolbar.
        BaseFragment fragment = (BaseFragment) mToolbar.getTag();
        // Before any toolbar has been drawn the tag is null and clicks are ignored.
        if (fragment != null) {
            fragment.onClick(v);
        }
    }

    @Override
    public void onUpgradeClick() {
        // Going through showFragment records the current screen as the place to return to after
        // the purchase.
        showFragment(BaseFragment.PURCHASE);
    }

    // **************************************
    // Pass and play
    // **************************************

    public void startPassNPlay() {
        if (mCurrentFragment instanceof PNPFragment) {
            // The running game spent its token: only the count on the toolbar changes.
            mUpgradeView.updateTokenCount(AppPrefs.INSTANCE.getTokenCount());
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        // The previous engine is removed before the new one is added; both transactions are queued
        // in this order.
        if (mGameEngineFragment != null) {
            fragmentManager.beginTransaction().remove(mGameEngineFragment).commitAllowingStateLoss();
        }
        // A new engine per game, so a game left through home starts fresh.
        mGameEngineFragment = new GameEngineFragment();
        // Added without a container, so the engine runs headless while the pass-and-play screen
        // shows its results.
        fragmentManager.beginTransaction().add(mGameEngineFragment, TAG_GAME_ENGINE)
                .commitAllowingStateLoss();
        // The engine is added before its screen, so the screen's commands already have an engine
        // to go to.
        showFragment(BaseFragment.PASS_N_PLAY);
    }

    @Override
    public void onPhraseChanged(String phrase) {
        // Engine callbacks that arrive while no pass-and-play screen is added are dropped.
        PNPFragment fragment = getPassNPlayFragment();
        if (fragment != null) {
            fragment.onPhraseChanged(phrase);
        }
    }

    @Override
    public void onGameStatusChanged(String gameStatus) {
        PNPFragment fragment = getPassNPlayFragment();
        if (fragment != null) {
            fragment.onStatusChanged(gameStatus);
        }
    }

    @Override
    public void onGameDataChanged(GameData gameData) {
        PNPFragment fragment = getPassNPlayFragment();
        if (fragment != null) {
            fragment.onGameDataChanged(gameData);
        }
    }

    private PNPFragment getPassNPlayFragment() {
        // isAdded also rules out a screen that showFragment just created but whose queued
        // transaction has not run yet.
        if (mCurrentFragment instanceof PNPFragment && mCurrentFragment.isAdded()) {
            return (PNPFragment) mCurrentFragment;
        }
        return null;
    }

    /**
     * Commands of the pass-and-play screen go to its engine while a pass-and-play game exists;
     * all others go to the cast receiver.
     */
    @Override
    public void onSendCommand(String commandType) {
        if (mGameEngineFragment != null) {
            mGameEngineFragment.onSendCommand(commandType);
            return;
        }

        // The JSON sent is {"command": commandType}, sent under the stored player id.
        try {
            JSONObject message = new JSONObject();
            message.put("command", commandType);
            sendTypedMessage(MESSAGE_TYPE_COMMAND, message);
        } catch (JSONException e) {
            CPLog.e(TAG, "Could not build command " + commandType, e);
        }

        GameManagerClient gameManagerClient = getCastConnectionManager().getGameManagerClient();
        // After the message is sent, READY also tells the game manager this player is ready; PAUSE
        // and RESUME only switch screens on this device.
        if (CPFragment.COMMAND_TYPE_READY.equals(commandType) && gameManagerClient != null) {
            gameManagerClient.sendPlayerReadyRequest(null);
        } else if (CPFragment.COMMAND_TYPE_PAUSE.equals(commandType)) {
            showFragment(BaseFragment.PAUSE);
        } else if (CPFragment.COMMAND_TYPE_RESUME.equals(commandType)) {
            showFragment(BaseFragment.CATCH_PHRASE);
        } else if (CPFragment.COMMAND_TYPE_RESET.equals(commandType)) {
            // Cleared so a later game screen or pause screen is not filled with the finished
            // game's data.
            mGameData = null;
            showFragment(BaseFragment.HOME);
        }
    }

    // **************************************
    // Cast game
    // **************************************

    public void startTeamAvatarForCast() {
        // Removing the engine makes onSendCommand send later commands to the receiver instead of
        // the pass-and-play engine.
        if (mGameEngineFragment != null) {
            getFragmentManager().beginTransaction().remove(mGameEngineFragment).commitAllowingStateLoss();
            mGameEngineFragment = null;
        }
        showFragment(BaseFragment.PLAYER_NAME);
    }

    /**
     * Asks the receiver for a player named after the chosen avatar and keeps the name and the id it
     * gets.
     */
    public void getPlayer(final String name) {
        GameManagerClient gameManagerClient = getCastConnectionManager().getGameManagerClient();
        // Without a game manager client nothing happens, not even saving the name.
        if (gameManagerClient == null) {
            return;
        }
        // The name is saved before the reply, so it stays saved even if the receiver refuses the
        // player.
        AppPrefs.INSTANCE.setPlayerName(name);
        try {
            JSONObject playerData = new JSONObject();
            playerData.put("team_name", name);
            gameManagerClient.sendPlayerAvailableRequest(playerData).setResultCallback(
                    new ResultCallback<GameManagerClient.GameManagerResult>() {
                        @Override
                        public void onResult(GameManagerClient.GameManagerResult result) {
                            if (result.getStatus().isSuccess()) {
                                // sendTypedMessage attaches this id to each later message; until a
                                // request succeeds, whatever id was stored before is used.
                                AppPrefs.INSTANCE.setPlayerId(result.getPlayerId());
                            } else {
                                CPLog.e(TAG, "The receiver refused player " + name);
                            }
                        }
                    });
        } catch (JSONException e) {
            CPLog.e(TAG, "Could not build player data", e);
        }
    }

    public void setMode(String mode) {
        try {
            JSONObject message = new JSONObject();
            message.put("command", CPFragment.COMMAND_SET_MODE);
            message.put("mode", mode);
            // The message goes in the mode slot, separate from the command slot that onSendCommand
            // uses.
            sendTypedMessage(MESSAGE_TYPE_MODE, message);
        } catch (JSONException e) {
            CPLog.e(TAG, "Could not build mode " + mode, e);
        }
    }

    private void sendTypedMessage(int messageType, JSONObject message) {
        SendMessageHandler handler = ((CPApplication) getApplication()).getSendMessageHandler();
        // The sender id comes from the prefs that getPlayer fills, so messages sent before a
        // successful player request carry the earlier id.
        handler.setTypedMessage(AppPrefs.INSTANCE.getPlayerId(), messageType, message);
    }

    @Override
    public void onStateChanged(GameManagerState newState, GameManagerState oldState) {
        CharSequence statusText = newState.getGameStatusText();
        // A null status text is treated as empty so the comparison below never sees null.
        String status = statusText == null ? "" : statusText.toString();
        boolean isStatusChanged = !status.equals(mGameStatus);
        mGameStatus = status;

        JSONObject gameData = newState.getGameData();
        // Game data is rebuilt only when there is no earlier data or its JSON text differs; for
        // example the first update, with oldState null, is always parsed.
        if (gameData != null && (oldState == null || oldState.getGameData() == null
                || !gameData.toString().equals(oldState.getGameData().toString()))) {
            mGameData = new GameData(gameData);
            // Only a shown cast screen is told directly; a cast screen created later gets
            // mGameData from showFragment instead.
            CPProgressChangedListener listener = getCastScreen();
            if (listener != null) {
                listener.onGameDataChanged(mGameData);
            }
        }

        // Player changes are checked on every update, even when the status and game data are
        // unchanged.
        onPlayersChanged(newState);

        // The avatar screen's start button follows the gameplay state on every update.
        if (mCurrentFragment instanceof AvatarFragment) {
            ((AvatarFragment) mCurrentFragment).showStartButton(newState.getGameplayState());
        }
        // Status is handled last, so a game screen it opens is built with the game data stored
        // above.
        if (isStatusChanged) {
            onGameStatusTextChanged(status);
        }
    }

    private void onPlayersChanged(GameManagerState state) {
        Map<String, String> playerStates = new HashMap<String, String>();
        for (PlayerInfo player : state.getPlayers()) {
            // Any change in a player's state, connection flag or player data makes the string
            // differ and the player be passed on.
            String playerState = player.getPlayerState() + ":" + player.isConnected() + ":"
                    + player.getPlayerData();
            playerStates.put(player.getPlayerId(), playerState);
            CPProgressChangedListener listener = getCastScreen();
            // Changes seen while no cast screen is shown are still recorded below, so they are not
            // passed on later.
            if (listener != null && !playerState.equals(mPlayerStates.get(player.getPlayerId()))) {
                listener.onPlayerDataChanged(new PlayerData(player.getPlayerData()), player.isControllable());
            }
        }
        // Replaced as a whole, so players missing from this update are forgotten and count as
        // changed if they return.
        mPlayerStates = playerStates;
    }

    /**
     * Moves between the cast screens as the receiver's status says, and hands the status to the
     * screen that stays.
     */
    private void onGameStatusTextChanged(String status) {
        // Round statuses move a lobby or dropped screen to the game; lobby statuses move a dropped
        // screen back to the lobby.
        boolean isRoundStatus = CPProgressChangedListener.STATUS_ROUND_STARTING.equals(status)
                || CPProgressChangedListener.STATUS_ROUND_STARTED.equals(status)
                || CPProgressChangedListener.STATUS_ROUND_ENDED.equals(status)
                || CPProgressChangedListener.STATUS_GAME_OVER.equals(status);
        boolean isLobbyStatus = CPProgressChangedListener.STATUS_GAME_WAITING.equals(status)
                || CPProgressChangedListener.STATUS_GAME_READY.equals(status);

        // The lobby's start button shows only for the ready status; the waiting status also
        // redraws the lobby UI.
        if (mCurrentFragment instanceof LobbyFragment) {
            ((LobbyFragment) mCurrentFragment).showStartButton(
                    CPProgressChangedListener.STATUS_GAME_READY.equals(status));
            if (CPProgressChangedListener.STATUS_GAME_WAITING.equals(status)) {
                ((LobbyFragment) mCurrentFragment).showLobbyUi();
            }
        }

        // The branches are tried in order; for example STATUS_ROUND_STARTED on the dropped screen
        // opens the game screen again with the kept CPFragment.
        if (CPProgressChangedListener.STATUS_PLAYER_DROPPED.equals(status)
                && isInCastGame() && !(mCurrentFragment instanceof DroppedFragment)) {
            showFragment(BaseFragment.DROPPED);
        } else if (isRoundStatus && (mCurrentFragment instanceof LobbyFragment
                || mCurrentFragment instanceof DroppedFragment)) {
            showFragment(BaseFragment.CATCH_PHRASE);
        } else if (isLobbyStatus && mCurrentFragment instanceof DroppedFragment) {
            showFragment(BaseFragment.LOBBY);
        } else {
            // The status is passed on only when no screen switch happened, so a newly opened
            // screen does not get it from here.
            CPProgressChangedListener listener = getCastScreen();
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }
    }

    private CPProgressChangedListener getCastScreen() {
        // The pass-and-play screen is left out, so receiver updates never reach it.
        if (mCurrentFragment instanceof CPProgressChangedListener
                && !(mCurrentFragment instanceof PNPFragment)) {
            return (CPProgressChangedListener) mCurrentFragment;
        }
        return null;
    }

    private boolean isInCastGame() {
        // The avatar screen is not counted, so a dropped-player status there does not open the
        // dropped screen.
        return mCurrentFragment instanceof LobbyFragment || mCurrentFragment instanceof CPFragment
                || mCurrentFragment instanceof PauseFragment
                || mCurrentFragment instanceof DroppedFragment;
    }

    @Override
    public void onGameMessageReceived(String playerId, JSONObject message) {
        // Receiver messages are only logged.
        CPLog.d(TAG, "Message for " + playerId + ": " + message);
    }

    // **************************************
    // CastConnectionManager.Listener
    // **************************************

    @Override
    public String getCastAppId() {
        return BuildConfig.CHROMECAST_APP_ID;
    }

    @Override
    public void setSelectedDevice(String selectedDeviceId) {
        // The home screen handles the choice itself while shown; otherwise the device id is stored
        // directly.
        if (mCurrentFragment instanceof HomeFragment) {
            ((HomeFragment) mCurrentFragment).setSelectedDevice(selectedDeviceId);
        } else {
            AppPrefs.INSTANCE.setSelectedDevice(selectedDeviceId);
        }
    }

    @Override
    public void onCastConnectionChange(boolean isConnected) {
        if (isConnected) {
            AnalyticsUtils.INSTANCE.sendEventCastConnected();
            // Volume adjustments are measured from the device's volume at connection.
            AppPrefs.INSTANCE.setLastVolume((float) Cast.CastApi.getVolume(getGoogleApiClient()));
            // onResume sets the listener only if a client exists then, so it is set here as well
            // for a client available on connecting.
            GameManagerClient gameManagerClient = getCastConnectionManager().getGameManagerClient();
            if (gameManagerClient != null) {
                gameManagerClient.setListener(this);
            }
        } else if ((isInCastGame() || mCurrentFragment instanceof AvatarFragment)
                && !(mCurrentFragment instanceof DroppedFragment)) {
            // A lost connection during the avatar screen or a cast game opens the dropped screen
            // unless it is already shown.
            AnalyticsUtils.INSTANCE.sendEventDroppedConnection();
            DroppedFragment droppedFragment = new DroppedFragment();
            droppedFragment.setIsDroppedPlayer(true);
            // replaceFragment is called with a configured instance because showFragment would
            // build a dropped screen without the dropped-player flag.
            replaceFragment(BaseFragment.DROPPED, droppedFragment);
        }

        // The home screen hears of every connection change, after any screen switch above.
        if (mCurrentFragment instanceof HomeFragment) {
            ((HomeFragment) mCurrentFragment).updateOnConnectionChange(isConnected);
        }
    }

    @Override
    public void onVolumeChanged() {
        GoogleApiClient apiClient = getGoogleApiClient();
        // Without an API client the change is not measured and the pause screen is not told.
        if (apiClient == null) {
            return;
        }
        float volume = (float) Cast.CastApi.getVolume(apiClient);
        // The difference from the stored baseline is reported and the baseline moved, so a change
        // from 0.5 to 0.7 reports about +0.2.
        if (volume != AppPrefs.INSTANCE.getLastVolume()) {
            AnalyticsUtils.INSTANCE.sendEventVolumeAdjustment(volume - AppPrefs.INSTANCE.getLastVolume());
            AppPrefs.INSTANCE.setLastVolume(volume);
        }
        if (mCurrentFragment instanceof PauseFragment) {
            ((PauseFragment) mCurrentFragment).onVolumeChanged();
        }
    }

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo route) {
        // The cast hint is shown only on an added home screen.
        if (mCurrentFragment instanceof HomeFragment && mCurrentFragment.isAdded()) {
            ((HomeFragment) mCurrentFragment).showCastCling();
        }
    }

    @Override
    public void onReconnectionSuccess() {
        GameManagerClient gameManagerClient = getCastConnectionManager().getGameManagerClient();
        if (gameManagerClient != null) {
            gameManagerClient.setListener(this);
            if (mCurrentFragment instanceof DroppedFragment) {
                // Only the dropped screen leaves on reconnection, to whichever screen the
                // receiver's current status calls for.
                String status = String.valueOf(gameManagerClient.getCurrentState().getGameStatusText());
                // An empty, waiting or ready status goes to the lobby; any other status goes back
                // to the game screen.
                boolean isLobbyStatus = TextUtils.isEmpty(status)
                        || CPProgressChangedListener.STATUS_GAME_WAITING.equals(status)
                        || CPProgressChangedListener.STATUS_GAME_READY.equals(status);
                showFragment(isLobbyStatus ? BaseFragment.LOBBY : BaseFragment.CATCH_PHRASE);
            }
        }
    }

    @Override
    public void onReconnectionFailed() {
        // A failed reconnection changes only the dropped screen; other screens stay as they are.
        if (mCurrentFragment instanceof DroppedFragment) {
            ((DroppedFragment) mCurrentFragment).showFailed();
        }
    }

    @Override
    public void onReconnectionStarted() {
        CPLog.d(TAG, "Reconnection started");
    }

    @Override
    public void onExplicitDisconnect() {
        // Going home also drops the kept cast game screen, so the next game starts with new data
        // and a new screen.
        mGameData = null;
        showFragment(BaseFragment.HOME);
    }

    // **************************************
    // Purchase
    // **************************************

    public void startPurchase() {
        InAppBillingService.getInstance().purchase(this, Constants.CATCH_PHRASE_SKU,
                new InAppBillingService.PurchaseListener() {
                    @Override
                    public void onPurchaseFinished(InAppBillingService.Purchase purchase) {
                        onPurchase(purchase);
                    }
                });
        // The price is asked for again, since the billing service may know it by now.
        showPrice();
    }

    public void startRestorePurchase() {
        // Each stored purchase goes through the same checks, so any verified one unlocks the app.
        for (InAppBillingService.Purchase purchase : InAppBillingService.getInstance().getPurchases()) {
            onPurchase(purchase);
        }
        showPrice();
    }

    /**
     * Asks the store for the price, keeps it and shows it on the purchase screen.
     */
    private void showPrice() {
        String price = InAppBillingService.getInstance().getPrice(Constants.CATCH_PHRASE_SKU);
        // A null price leaves the stored price and the purchase screen unchanged.
        if (price != null) {
            AppPrefs.INSTANCE.setPrice(price);
            if (mCurrentFragment instanceof PurchaseFragment) {
                ((PurchaseFragment) mCurrentFragment).setPrice(price);
            }
        }
    }

    /**
     * Only a purchase of the app's sku whose signature verifies with the app's public key unlocks
     * the app.
     */
    private void onPurchase(InAppBillingService.Purchase purchase) {
        // A null purchase, another sku or a failed signature check is rejected without changing
        // anything.
        if (purchase == null || !Constants.CATCH_PHRASE_SKU.equals(purchase.getSku())
                || !verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
            CPLog.w(TAG, "No verified purchase");
            return;
        }
        AppPrefs.INSTANCE.setIsUnlocked();
        AnalyticsUtils.INSTANCE.setCustomDimensionPurchased(true);
        AnalyticsUtils.INSTANCE.sendEventTokenCountOnPurchase();
        // Only a purchase completed while on the purchase screen returns to the earlier screen.
        if (mCurrentFragment instanceof PurchaseFragment) {
            returnFromPurchaseFragment();
        }
    }

    private static boolean verifyPurchase(String signedData, String signature) {
        // Empty data or signature fails at once without building a key.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is Base64 text of an X.509 encoded RSA public key.
            byte[] keyBytes = Base64.decode(Constants.PUBLIC_LICENSE_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The signature covers the UTF-8 bytes of the purchase JSON exactly as received, so
            // any change to that text fails the check.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any error, such as bad Base64, a bad key or an unknown algorithm, counts as an
            // unverified purchase.
            CPLog.e(TAG, "Could not verify the purchase signature", e);
            return false;
        }
    }

    public void returnFromPurchaseFragment() {
        // The recorded screen is rebuilt through showFragment, so a cast game screen comes back as
        // the kept instance.
        showFragment(mFragmentBeforePurchase);
    }
}
