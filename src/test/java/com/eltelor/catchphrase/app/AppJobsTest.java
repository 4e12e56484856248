/*
 * Drives MainActivity under Robolectric as a user would: it launches through the package's
 * launcher intent, taps views through Screen, and advances the main looper with AppRunner.idle so
 * timers and posted work run. It then checks the current fragment, the shown views and texts,
 * AppPrefs values and the analytics events tagged. Tests share process-wide state: static fields,
 * AppPrefs.INSTANCE and the growing list of tagged events. So a test resets the values it depends
 * on, or reads only the events added after a count it took first. Looper time stands in for
 * waiting: 3500 ms passes the splash, 1000 ms ticks the game timer once, and 61000 ms outlasts a
 * round.
 */
package com.eltelor.catchphrase.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.InAppBillingService;
import com.eltelor.catchphrase.app.activities.MainActivity;
import com.eltelor.catchphrase.app.fragments.ui.HomeFragment;
import com.eltelor.catchphrase.app.fragments.ui.PNPFragment;
import com.eltelor.catchphrase.app.fragments.ui.PurchaseFragment;
import com.eltelor.catchphrase.app.fragments.ui.SettingsFragment;
import com.eltelor.catchphrase.app.fragments.ui.TutorialFragment;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.utils.ReconnectionService;
import com.eltelor.catchphrase.app.utils.SoundManager;
import com.eltelor.catchphrase.app.views.CPSplashView;
import com.kochava.android.tracker.ReferralCapture;
import com.localytics.android.Localytics;
import com.localytics.android.ReferralReceiver;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** One test per job of PROJECT.md, through the app as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * One day in milliseconds, 86,400,000. Job 12 uses it to put the start time just over a day
     * back and to check that the start time moves on by exactly this much.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Looks only at the direct children of main_root, so a CPSplashView nested deeper would not
     * count. An empty main_root gives false.
     */
    private static boolean hasSplash(MainActivity activity) {
        ViewGroup root = activity.findViewById(R.id.main_root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof CPSplashView) {
                return true;
            }
        }
        return false;
    }

    /**
     * The events tagged after the first count of them. For example, with 5 events before an action
     * and 7 after it, eventsSince(5) gives the last 2. The count must not exceed the current size,
     * or subList throws.
     */
    private static List<Localytics.Event> eventsSince(int count) {
        List<Localytics.Event> events = Localytics.getTaggedEvents();
        return events.subList(count, events.size());
    }

    @Test
    public void job1_launchShowsSplashOncePerProcessThenHome() throws Exception {
        // A new process: the splash flag is static, so other tests in this JVM may have set it.
        Field splashShown = CPApplication.class.getDeclaredField("sHasShownSplash");
        // The field is private, so access must be enabled before writing it; the target is null
        // because the field is static.
        splashShown.setAccessible(true);
        splashShown.set(null, false);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only create() runs here, so the splash can be seen before start and resume let its timer
        // run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).create();
        assertTrue(hasSplash(controller.get()));
        controller.start().resume().visible();
        // 3.5 s of looper time runs past the splash's delay, so the home screen is shown next.
        AppRunner.idle(3500);
        Screen screen = new Screen(controller.get());
        assertFalse(hasSplash(screen.activity));
        assertTrue(screen.current() instanceof HomeFragment);
        assertTrue(screen.shown(R.id.pass_n_play_button));
        assertEquals("3", screen.text(R.id.token_count));
        assertTrue(screen.shown(R.id.action_bar_settings));
        // getNextStartedService returns the earliest service start recorded for this test's
        // application, so ReconnectionService must be the first service the launch starts.
        assertEquals(ReconnectionService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Once per process: the next activity of this process shows none.
        controller.pause().stop().destroy();
        // A second activity of the same process is only created. sHasShownSplash is still set from
        // the first activity, so no splash child is added.
        assertFalse(hasSplash(Robolectric.buildActivity(MainActivity.class, launcher).create().get()));
    }

    @Test
    public void job2_settingsOpensEachDocumentAndReturns() {
        Screen screen = Screen.launch();
        screen.tap(R.id.action_bar_settings);
        assertTrue(screen.current() instanceof SettingsFragment);
        assertTrue(screen.shown(R.id.settings_layout));
        // Each row holds the button that opens a pane, that pane's layout and its WebView. The
        // loop opens each pane, checks that it replaced the settings layout and asked for a page,
        // then goes back.
        int[][] panes = {
                {R.id.settings_privacy_policy_button, R.id.privacy_policy_layout, R.id.privacy_policy_web_view},
                {R.id.settings_terms_of_use_button, R.id.terms_layout, R.id.terms_web_view},
                {R.id.settings_full_privacy_policy_button, R.id.full_privacy_policy_layout, R.id.full_privacy_policy_web_view},
                {R.id.settings_about_our_ads_button, R.id.about_our_ads_layout, R.id.about_our_ads_web_view}};
        for (int[] pane : panes) {
            screen.tap(pane[0]);
            assertTrue(screen.shown(pane[1]));
            assertFalse(screen.shown(R.id.settings_layout));
            // Robolectric's WebView records the URL passed to loadUrl, so a nonempty value shows
            // the pane loaded a page into its WebView.
            assertTrue(shadowOf((WebView) screen.view(pane[2])).getLastLoadedUrl().length() > 0);
            screen.tap(R.id.action_settings_back_to_settings);
            assertTrue(screen.shown(R.id.settings_layout));
            assertFalse(screen.shown(pane[1]));
        }

        // A link in the terms jumps to the privacy pane.
        screen.tap(R.id.settings_terms_of_use_button);
        WebView terms = (WebView) screen.view(R.id.terms_web_view);
        // Calls the terms WebView's client directly with the privacy asset URL, as a tapped link
        // would. True means the client handled the URL itself, and the pane swap is checked next.
        assertTrue(shadowOf(terms).getWebViewClient().shouldOverrideUrlLoading(terms,
                "file:///android_asset/PrivacyPolicy.html"));
        assertTrue(screen.shown(R.id.privacy_policy_layout));
        assertFalse(screen.shown(R.id.terms_layout));

        // Back from the privacy pane to settings, then back from settings to home.
        screen.tap(R.id.action_settings_back_to_settings);
        screen.tap(R.id.action_settings_back);
        assertTrue(screen.current() instanceof HomeFragment);
    }

    @Test
    public void job3_passAndPlayGame() throws Exception {
        Screen screen = Screen.launch();
        // The token gate: no token and not unlocked.
        AppPrefs.INSTANCE.setStartTime(System.currentTimeMillis());
        AppPrefs.INSTANCE.setTokenCount(0);
        screen.tap(R.id.pass_n_play_button);
        assertTrue(screen.current() instanceof PurchaseFragment);
        screen.tap(R.id.action_menu_item_close);
        // Puts the prefs back to a -1 start time and 3 tokens for the game below.
        AppPrefs.INSTANCE.setStartTime(-1);
        AppPrefs.INSTANCE.setTokenCount(3);

        screen.tap(R.id.pass_n_play_button);
        assertTrue(screen.current() instanceof PNPFragment);
        screen.tap(R.id.play_button);
        // The phrase is read right after play, so the next tap can be shown to change it.
        String phrase = screen.text(R.id.pass_n_play_phrase);
        assertTrue(screen.shown(R.id.pass_n_play_phrase) && !phrase.isEmpty());
        // The timer starts at 60, so one second of looper time shows 59.
        AppRunner.idle(1000);
        assertEquals("59", screen.text(R.id.pass_n_play_timer));
        screen.tap(R.id.next_button);
        assertNotEquals(phrase, screen.text(R.id.pass_n_play_phrase));

        // Stopping freezes the timer: five more seconds still show 59.
        screen.tap(R.id.action_bar_stop);
        AppRunner.idle(5000);
        assertEquals("59", screen.text(R.id.pass_n_play_timer));
        screen.tap(R.id.play_button);
        // Resuming and running 61 s outlasts the 59 s left and ends the round. That shows the
        // time-up text, spends one token (3 to 2) and hides the stop button.
        AppRunner.idle(61_000);
        assertEquals(screen.string(R.string.time_is_up), screen.text(R.id.shadow_phrase));
        assertEquals("2", screen.text(R.id.token_count));
        assertFalse(screen.shown(R.id.action_bar_stop));

        screen.tap(R.id.blue_plus_button);
        assertEquals("1", screen.text(R.id.blue_score));
        // Six more rounds, each won by blue, bring blue to seven wins. The win layout is checked
        // only after the seventh.
        for (int win = 2; win <= 7; win++) {
            screen.playRound();
            screen.tap(R.id.blue_plus_button);
        }
        assertTrue(screen.shown(R.id.pnp_win_layout));
        assertEquals(screen.string(R.string.pnp_win, screen.string(R.string.team_one)),
                screen.text(R.id.win_text_view));

        // Play after a win starts a new game: blue's score is back to 0 and the timer runs again.
        screen.tap(R.id.play_button);
        AppRunner.idle(1000);
        assertEquals("0", screen.text(R.id.blue_score));
        assertEquals("59", screen.text(R.id.pass_n_play_timer));
        assertFalse(screen.shown(R.id.pnp_win_layout));

        // Keeps the private static music player of this game, to check its state after the next
        // game replaces it.
        Field music = SoundManager.class.getDeclaredField("sBackgroundMusicPlayer");
        music.setAccessible(true);
        MediaPlayer firstMusic = (MediaPlayer) music.get(null);
        screen.tap(R.id.action_bar_home);
        assertTrue(screen.current() instanceof HomeFragment);
        AppRunner.idle(5000);
        screen.tap(R.id.pass_n_play_button);
        // The new game's music replaces the last player, which is released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstMusic).getState());
        screen.tap(R.id.play_button);
        AppRunner.idle(1000);
        assertEquals("59", screen.text(R.id.pass_n_play_timer));
    }

    @Test
    public void job10_tutorialFromPassAndPlayReturnsToTheGame() {
        Screen screen = Screen.launch();
        screen.tap(R.id.pass_n_play_button);
        screen.tap(R.id.play_button);
        // Takes the event count before the tutorial opens, so only the events this tap adds are
        // read.
        int events = Localytics.getTaggedEvents().size();
        screen.tap(R.id.action_bar_tutorial);
        assertTrue(screen.current() instanceof TutorialFragment);
        // isShown needs the view and every ancestor to be visible, so this checks that the
        // tutorial is really on screen and not only the current fragment.
        assertTrue(screen.current().getView().isShown());
        screen.tap(R.id.action_menu_item_close);
        assertTrue(screen.current() instanceof PNPFragment);
        String phrase = screen.text(R.id.pass_n_play_phrase);
        screen.tap(R.id.next_button);
        assertNotEquals(phrase, screen.text(R.id.pass_n_play_phrase));
        // The stop button still shows, so the game kept running after the tutorial closed.
        assertTrue(screen.shown(R.id.action_bar_stop));
        assertEquals("Tutorial", eventsSince(events).get(0).name);
    }

    @Test
    public void job11_purchaseScreenShowsThePriceAndStaysLocked() {
        // Registers the SKU's price with the billing service before launch, so the purchase screen
        // can show it through only_price.
        InAppBillingService.addProduct(Constants.CATCH_PHRASE_SKU, "$1.99");
        Screen screen = Screen.launch();
        screen.tap(R.id.upgrade_button);
        assertTrue(screen.current() instanceof PurchaseFragment);
        assertEquals(screen.string(R.string.only_price, "$1.99"), screen.text(R.id.app_price));
        // Neither buy nor restore completes a purchase here, so the app stays locked and on the
        // purchase screen.
        screen.tap(R.id.buy_button);
        screen.tap(R.id.restore_purchase_button);
        assertFalse(AppPrefs.INSTANCE.isUnlocked());
        assertTrue(screen.current() instanceof PurchaseFragment);
        screen.tap(R.id.action_menu_item_close);
        assertTrue(screen.current() instanceof HomeFragment);
    }

    @Test
    public void job12_tokensRechargeADayAfterTheStartTime() {
        // A closed activity's recharge timer no longer runs.
        AppRunner.launch().pause().stop().destroy();
        // A start time one day and one minute ago, so a recharge is already due.
        long start = System.currentTimeMillis() - DAY - 60_000;
        AppPrefs.INSTANCE.setStartTime(start);
        AppPrefs.INSTANCE.setTokenCount(0);
        // With the activity destroyed, a second of idling leaves the count at 0.
        AppRunner.idle(1000);
        assertEquals(0, AppPrefs.INSTANCE.getTokenCount());

        // A -1 start time while launching keeps the due recharge from being applied at launch. The
        // running activity's timer then picks up the due start time within a second.
        AppPrefs.INSTANCE.setStartTime(-1);
        Screen screen = Screen.launch();
        AppPrefs.INSTANCE.setStartTime(start);
        AppPrefs.INSTANCE.setTokenCount(0);
        AppRunner.idle(1000);
        assertEquals(3, AppPrefs.INSTANCE.getTokenCount());
        assertEquals("3", screen.text(R.id.token_count));
        // The start time moves on by exactly one day rather than to now: start + DAY is still a
        // minute in the past.
        assertEquals(start + DAY, AppPrefs.INSTANCE.getStartTime());
    }

    @Test
    public void job15_analyticsOfAPassAndPlayGame() {
        // Clears dimension 0 first, so the "Unpaid" seen below must come from this launch.
        Localytics.setCustomDimension(0, null);
        Screen screen = Screen.launch();
        assertEquals(BuildConfig.LOCALYTICS_KEY, Localytics.getIntegrationKey());
        assertEquals("Unpaid", Localytics.getCustomDimension(0));
        int events = Localytics.getTaggedEvents().size();
        screen.tap(R.id.pass_n_play_button);
        screen.tap(R.id.play_button);
        screen.tap(R.id.action_bar_stop);
        List<Localytics.Event> sent = eventsSince(events);
        // Exactly two events, starting and pausing the game, each tagged with mode passAndPlay.
        assertEquals(2, sent.size());
        assertEquals("StartGame", sent.get(0).name);
        assertEquals("passAndPlay", sent.get(0).attributes.get("mode"));
        assertEquals("PauseGame", sent.get(1).name);
        assertEquals("passAndPlay", sent.get(1).attributes.get("mode"));
    }

    @Test
    public void job16_installReferrerReachesBothSdks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // nanoTime makes the referrer unique, so the contains checks cannot pass on a value an
        // earlier test recorded.
        String referrer = "utm_source=job16-" + System.nanoTime();
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer);
        // The manifest must declare exactly one receiver for the install-referrer action. It is
        // built by reflection from its class name and called directly.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        // That one receiver must pass the referrer on to both SDK receivers, and each of them
        // records it.
        receiver.onReceive(app, broadcast);
        assertTrue(ReferralReceiver.getReferrers().contains(referrer));
        assertTrue(ReferralCapture.getReferrers().contains(referrer));
    }
}
