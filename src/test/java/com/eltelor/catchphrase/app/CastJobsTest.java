/*
 * Tests the cast flows through CastSteps. Each test builds a new CastSteps and uses it to tap
 * views, add and drop cast devices, have other phones join, and push receiver status messages with
 * game values. It then checks what the phone shows (fragment, texts, images) and what it sent back
 * (commands, receiver messages, analytics events). idle(0) runs posted callbacks without moving
 * the clock. The 7000 ms idles let the device search run to its end.
 */
package com.eltelor.catchphrase.app;

import static com.eltelor.catchphrase.app.AppRunner.idle;
import static com.eltelor.catchphrase.app.CastSteps.ME;
import static com.eltelor.catchphrase.app.CastSteps.OTHER;
import static com.eltelor.catchphrase.app.CastSteps.TV;
import static com.eltelor.catchphrase.app.CastSteps.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltelor.catchphrase.app.fragments.CPMediaRouteControllerDialogFragment;
import com.eltelor.catchphrase.app.fragments.ui.AvatarFragment;
import com.eltelor.catchphrase.app.fragments.ui.CPFragment;
import com.eltelor.catchphrase.app.fragments.ui.DroppedFragment;
import com.eltelor.catchphrase.app.fragments.ui.HomeFragment;
import com.eltelor.catchphrase.app.fragments.ui.LobbyFragment;
import com.eltelor.catchphrase.app.fragments.ui.PauseFragment;
import com.eltelor.catchphrase.app.fragments.ui.TutorialFragment;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.utils.ReconnectionService;
import com.eltelor.catchphrase.app.views.CastClingView;
import com.google.android.gms.cast.StandInCastDevice;
import com.google.android.gms.cast.games.PlayerInfo;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** One test per cast job of PROJECT.md, through the app as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class CastJobsTest {

    /** Job 4, no device: searching, no-device after 7 s, cancel, retry. */
    @Test
    public void findTvWithoutDevice() {
        CastSteps s = new CastSteps();
        // Without a device, 7 s of looper time ends the search and swaps the searching layout for
        // the no-device layout.
        s.tap(R.id.play_on_tv_button);
        assertTrue(s.shown(R.id.searching_layout));
        assertEquals(s.string(R.string.searching), s.text(R.id.searching_for_cast_devices));
        idle(7000);
        assertFalse(s.shown(R.id.searching_layout));
        assertTrue(s.shown(R.id.no_cast_device_layout));

        // After cancel, another 7 s brings no no-device screen back, so the cancelled search's
        // timeout has no effect.
        s.tap(R.id.mode_a_cancel);
        idle(7000);
        assertTrue(s.shown(R.id.play_on_tv_button));
        assertFalse(s.shown(R.id.no_cast_device_layout));

        s.tap(R.id.play_on_tv_button);
        idle(7000);
        // Retry starts a new search, and its own 7 s again ends in the no-device layout.
        s.tap(R.id.mode_a_retry);
        assertTrue(s.shown(R.id.searching_layout));
        idle(7000);
        assertTrue(s.shown(R.id.no_cast_device_layout));
    }

    /** Job 4, a device: the cling once, the chooser lists it, connecting to it, the avatar screen. */
    @Test
    public void findTvWithDevice() {
        CastSteps s = new CastSteps();
        // Keeps the added device in s.device, where later steps drop, restore and set its volume.
        s.device = StandInCastDevice.add(TV);
        // Runs the discovery callback: the first device found brings exactly one cling.
        idle(0);
        assertEquals(1, s.all(CastClingView.class).size());
        // A second device found adds no second cling.
        StandInCastDevice.add("Kitchen TV");
        idle(0);
        assertEquals(1, s.all(CastClingView.class).size());
        // The route button's chooser, closed with devices known, brings no no-device screen.
        s.tap(R.id.start_cast_game_media_route_button);
        ShadowDialog.getLatestDialog().cancel();
        idle(7000);
        assertTrue(s.shown(R.id.play_on_tv_button));

        s.tap(R.id.play_on_tv_button);
        // With devices known, the play button opens a chooser that lists TV first. Picking it
        // shows connecting_to with the TV's name until idle(0) lets the connection finish on the
        // avatar screen.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(TV, chooser.getListView().getAdapter().getItem(0));
        shadowOf(chooser).clickOnItem(0);
        assertEquals(s.string(R.string.connecting_to, TV), s.text(R.id.searching_for_cast_devices));
        assertTrue(s.shown(R.id.searching_layout));
        idle(0);
        assertTrue(s.screen() instanceof AvatarFragment);

        // Once per install: a new launch with a device found shows no cling.
        CastSteps again = new CastSteps();
        // The second CastSteps in the same test keeps what the first cling recorded, so finding a
        // device again shows none.
        StandInCastDevice.add(TV);
        idle(0);
        assertEquals(0, again.all(CastClingView.class).size());
    }

    /** Job 5: six avatars, the taken one disabled, start claims the selected one. */
    @Test
    public void pickAvatar() throws Exception {
        CastSteps s = new CastSteps();
        // The other phone joins as OTHER before this phone connects, so the picker opens with that
        // avatar already taken.
        s.otherPhoneFirst(OTHER);
        s.connect();
        assertEquals(6, ((RecyclerView) s.view(R.id.team_avatar_recycler_view)).getAdapter().getItemCount());
        assertTrue(s.avatar(OTHER).isDisabled());
        assertFalse(s.avatar(ME).isDisabled());
        assertFalse(s.avatar("Mr. Potato Head").isDisabled());
        // An avatar another phone takes while the picker is open is disabled too.
        s.otherPlayer(ME);
        assertTrue(s.avatar(ME).isDisabled());
        // So are cards off screen at that moment, once scrolled back.
        RecyclerView list = (RecyclerView) s.view(R.id.team_avatar_recycler_view);
        // Scrolling to the end and back puts the last cards off screen before the two avatars are
        // taken. Scrolling to them again rebinds them, and they must come up disabled.
        list.scrollToPosition(5);
        idle(0);
        list.scrollToPosition(0);
        idle(0);
        s.otherPlayer("Mrs. Potato Head");
        s.otherPlayer("Optimus Prime");
        list.scrollToPosition(5);
        idle(0);
        assertTrue(s.avatar("Mrs. Potato Head").isDisabled() && s.avatar("Optimus Prime").isDisabled());
        // The selected card is taken on a narrow list where no card is completely visible.
        AppRunner.tap(s.avatar("Pinkie Pie"));
        list.getLayoutParams().width = 150;
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(3, -50);
        idle(0);
        s.otherPlayer("Pinkie Pie");
        assertTrue(s.avatar("Pinkie Pie").isDisabled());
        // Restores the full width and scrolls back to the start before joining with Mr. Potato
        // Head.
        list.getLayoutParams().width = RecyclerView.LayoutParams.MATCH_PARENT;
        list.scrollToPosition(0);
        idle(0);
        // Joining sends the chosen avatar: the receiver's record of this player has team_name set
        // to it, and AppPrefs saves the same name.
        s.join("Mr. Potato Head");
        assertTrue(s.screen() instanceof LobbyFragment);
        String myId = AppPrefs.INSTANCE.getPlayerId();
        PlayerInfo mine = s.receiver().getState().getPlayer(myId);
        assertEquals("Mr. Potato Head", mine.getPlayerData().getString("team_name"));
        assertEquals("Mr. Potato Head", AppPrefs.INSTANCE.getPlayerName());
    }

    /** Job 6: blue and red from the receiver, this device recognised, classic sends mode and ready. */
    @Test
    public void lobby() throws Exception {
        // connect and join return the same CastSteps, so the setup calls chain.
        CastSteps s = new CastSteps().connect().join(ME);
        s.otherPlayer(OTHER);
        // The status after OTHER joined fills the team names: this phone blue, the other phone
        // red.
        s.status("Ready to Start");
        assertEquals(ME, s.text(R.id.lobby_team_blue_name));
        assertEquals(OTHER, s.text(R.id.lobby_team_red_name));
        assertTrue(AppPrefs.INSTANCE.isThisDeviceAPlayer());
        assertTrue(s.shown(R.id.lobby_start_game));

        s.tap(R.id.lobby_start_game);
        assertTrue(s.shown(R.id.classic_mode_button));
        s.tap(R.id.classic_mode_button);
        // Classic sends exactly two commands, in this order: set_mode, whose message carries mode
        // "classic", then ready.
        assertEquals(Arrays.asList("set_mode", "ready"), s.commands());
        assertEquals("classic", s.receiver().getSentMessages().get(0).getMessage().getString("mode"));
    }

    /** Job 7: countdown, round, got it / skip, summary with a token spent, game over, play again, quit. */
    @Test
    public void castGame() throws Exception {
        CastSteps s = new CastSteps().connect().join(ME);
        s.otherPlayer(OTHER);
        // The first two game values show as blue and red points (2 and 1 in the Round Started
        // state below).
        s.status("Round Starting", game(0, 0, 0, 0, ME, ""));
        assertTrue(s.screen() instanceof CPFragment);
        assertTrue(s.shown(R.id.countdown_layout));
        assertEquals("4", s.text(R.id.countdown));

        s.status("Round Started", game(2, 1, 0, 0, ME, ""));
        assertTrue(s.shown(R.id.round_started_layout));
        assertEquals(ME, s.text(R.id.team_blue_name));
        assertEquals(OTHER, s.text(R.id.team_red_name));
        assertEquals("2", s.text(R.id.team_blue_points));
        assertEquals("1", s.text(R.id.team_red_points));
        // Each button sends one command: got it sends correct_guess, skip sends skip_phrase.
        s.tap(R.id.got_it_button);
        assertEquals("correct_guess", s.lastCommand());
        s.tap(R.id.skip_it_button);
        assertEquals("skip_phrase", s.lastCommand());

        s.status("Round Ended", game(5, 1, 1, 0, ME, ""));
        assertTrue(s.shown(R.id.round_over_text_image_view));
        assertEquals(R.drawable.cp_text_roundwinner, s.image(R.id.round_over_text_image_view));
        // The end of a round spends one token, from 3 to 2.
        assertEquals(2, AppPrefs.INSTANCE.getTokenCount());
        // Each later result follows a new Round Starting, as in play, and each picks its own
        // image: winner, loser, then tie.
        s.status("Round Starting");
        s.status("Round Ended", game(1, 5, 1, 1, OTHER, ""));
        assertEquals(R.drawable.cp_text_roundloser, s.image(R.id.round_over_text_image_view));
        s.status("Round Starting");
        s.status("Round Ended", game(3, 3, 1, 1, OTHER, ""));
        assertEquals(R.drawable.cp_text_round_tie, s.image(R.id.round_over_text_image_view));

        // With ME as the last game value, the game-over state shows the winner image. Play again
        // then sends play_again, and quit sends reset and goes home.
        s.status("Game Over", game(3, 1, 7, 1, ME, ME));
        assertTrue(s.shown(R.id.game_over_buttons));
        assertEquals(R.drawable.cp_text_winner, s.image(R.id.game_over_text_image_view));
        s.tap(R.id.play_again);
        assertEquals("play_again", s.lastCommand());
        s.tap(R.id.catchphrase_quit);
        assertEquals("reset", s.lastCommand());
        assertTrue(s.screen() instanceof HomeFragment);
    }

    /** Job 8: pause with both teams' scores, volume both ways, tutorial, resume. */
    @Test
    public void pause() throws Exception {
        // inRound leaves a running round whose state the pause screen shows: ME 3, OTHER 2, rounds
        // won 1 - 0.
        CastSteps s = new CastSteps().inRound();
        s.tap(R.id.action_menu_item_pause);
        assertEquals("pause", s.lastCommand());
        assertTrue(s.screen() instanceof PauseFragment);
        assertEquals(ME, s.text(R.id.pause_team_blue_name));
        assertEquals("3", s.text(R.id.pause_team_blue_score));
        assertEquals(OTHER, s.text(R.id.pause_team_red_name));
        assertEquals("2", s.text(R.id.pause_team_red_score));
        assertEquals("1 - 0", s.text(R.id.pause_rounds_won));

        SeekBar volume = (SeekBar) s.view(R.id.volume_seek_bar);
        // Seek bar progress maps to the device volume as progress / 100 both ways: 57 sets 0.57,
        // and the device changing to 0.29 moves the bar to 29.
        volume.setProgress(57);
        idle(0);
        assertEquals(57, volume.getProgress());
        assertEquals(0.57, s.device.getVolume(), 1e-9);
        s.device.setVolume(0.29);
        idle(0);
        assertEquals(29, volume.getProgress());

        // A tutorial opened from pause closes back to pause, not to the round.
        s.tap(R.id.tutorial_layout);
        assertTrue(s.screen() instanceof TutorialFragment);
        s.tap(R.id.action_menu_item_close);
        assertTrue(s.screen() instanceof PauseFragment);
        assertTrue(s.shown(R.id.resume_text_view));

        // Resume sends resume and brings back the running round.
        s.tap(R.id.resume_text_view);
        assertEquals("resume", s.lastCommand());
        assertTrue(s.screen() instanceof CPFragment);
        assertTrue(s.shown(R.id.round_started_layout));
    }

    /** Job 15: the cast game's events reach the analytics SDK once each, at their moments. */
    @Test
    public void castAnalytics() throws Exception {
        // Counts before the CastSteps is made, so its connection and join events are part of the
        // sequence checked.
        int before = Localytics.getTaggedEvents().size();
        CastSteps s = new CastSteps().inRound();
        s.tap(R.id.got_it_button);
        s.tap(R.id.skip_it_button);
        s.device.setVolume(0.75);
        idle(0);
        s.device.drop();
        idle(0);
        List<String> names = new ArrayList<String>();
        for (Localytics.Event event : Localytics.getTaggedEvents().subList(before, Localytics.getTaggedEvents().size())) {
            names.add(event.name);
        }
        assertEquals(Arrays.asList("NumberOfCastDevicesFound", "CastConnected", "GameLoaded", "SelectedAvatar",
                "GotIt", "SkipIt", "VolumeAdjust", "NetworkDroppedConnection", "PauseGame"), names);
        // The seventh event of this run is VolumeAdjust, and it carries the change as the string
        // "0.25".
        assertEquals("0.25", Localytics.getTaggedEvents().get(before + 6).attributes.get("volumeChange"));

        // A volume callback with the volume unchanged, and a rejoin, send neither event again.
        s.device.restore();
        s.tap(R.id.dropped_retry_text_view);
        idle(0);
        s.activity.onVolumeChanged();
        // Only the events added after the nine listed are checked.
        for (Localytics.Event event : Localytics.getTaggedEvents().subList(before + names.size(),
                Localytics.getTaggedEvents().size())) {
            assertFalse(event.name, event.name.equals("GameLoaded") || event.name.equals("VolumeAdjust"));
        }
    }

    /** Job 9: another player drops: the dropped screen names them; quit goes home. */
    @Test
    public void otherPlayerDropped() throws Exception {
        CastSteps s = new CastSteps().connect().join(ME);
        // otherPlayer returns the other phone's player id, which is needed to drop that player on
        // the receiver.
        String other = s.otherPlayer(OTHER);
        s.status("Round Started", game(0, 0, 0, 0, ME, ""));
        // The player is dropped on the receiver before the Player Dropped status, so the screen
        // can find who left and name OTHER.
        s.receiver().dropPlayer(other);
        s.status("Player Dropped");
        assertTrue(s.screen() instanceof DroppedFragment);
        assertEquals(s.string(R.string.other_player_dropped, OTHER), s.text(R.id.dropped_explanation_text_view));
        // When someone else dropped, no retry is offered, only quit.
        assertFalse(s.shown(R.id.dropped_retry_text_view));
        s.tap(R.id.dropped_quit_text_view);
        assertEquals("reset", s.lastCommand());
        assertTrue(s.screen() instanceof HomeFragment);
    }

    /** Job 9: this device loses the session; retry fails while the TV is away, then reconnects. */
    @Test
    public void thisDeviceDropped() throws Exception {
        CastSteps s = new CastSteps().inRound();
        // Saves the player id before the drop, to check later that the same player reconnected.
        String myId = AppPrefs.INSTANCE.getPlayerId();
        s.device.drop();
        idle(0);
        assertTrue(s.screen() instanceof DroppedFragment);
        assertEquals(s.string(R.string.this_player_dropped), s.text(R.id.dropped_explanation_text_view));

        // Retry while the device is still away fails, shows reconnection_failed and keeps retry
        // offered.
        s.tap(R.id.dropped_retry_text_view);
        idle(0);
        assertEquals(s.string(R.string.reconnection_failed), s.text(R.id.dropped_explanation_text_view));
        assertTrue(s.shown(R.id.dropped_retry_text_view));

        // Once the device is restored, retry rejoins as the same player and returns to the round,
        // where the buttons send commands again.
        s.device.restore();
        s.tap(R.id.dropped_retry_text_view);
        idle(0);
        assertTrue(s.screen() instanceof CPFragment);
        assertTrue(s.receiver().getState().getPlayer(myId).isConnected());
        s.tap(R.id.got_it_button);
        assertEquals("correct_guess", s.lastCommand());
    }

    /** Job 13: Wi-Fi lost and back makes the reconnection service rejoin the saved session. */
    @Test
    public void reconnectWhenWifiReturns() throws Exception {
        CastSteps s = new CastSteps().connect().join(ME);
        String myId = AppPrefs.INSTANCE.getPlayerId();
        // The service is only created, so it exists to react to the Wi-Fi broadcasts and so its
        // failure callback can be called directly below.
        ReconnectionService service = Robolectric.buildService(ReconnectionService.class).create().get();
        s.device.drop();
        idle(0);
        assertTrue(s.screen() instanceof DroppedFragment);

        // The order matters: Wi-Fi goes down while the device is away and returns after the
        // restore, so the rejoin set off by the connected broadcast can reach the device.
        wifi(false);
        s.device.restore();
        wifi(true);
        // After the rejoin there is a game manager client, the player is connected again, and the
        // lobby shows, because the session was in the lobby when it dropped.
        assertNotNull(s.activity.getCastConnectionManager().getGameManagerClient());
        assertTrue(s.receiver().getState().getPlayer(myId).isConnected());
        assertTrue(s.screen() instanceof LobbyFragment);

        // The service's listener callbacks reach the screens too.
        s.device.drop();
        idle(0);
        // Calling the failure callback directly must show reconnection_failed on the dropped
        // screen.
        service.onReconnectionFailed();
        assertEquals(s.string(R.string.reconnection_failed), s.text(R.id.dropped_explanation_text_view));
    }

    /**
     * Broadcasts a Wi-Fi network-state change carrying a NetworkInfo built for the given state,
     * then runs idle(0) so the receivers handle it.
     */
    private static void wifi(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        idle(0);
    }

    /** Job 14: the toolbar's cast button while connected opens the app's controller dialog; disconnect goes home. */
    @Test
    public void castControllerDialog() {
        CastSteps s = new CastSteps().connect();
        // While connected, the toolbar route button opens the controller dialog under the support
        // library's tag. Both the fragment and its dialog must be the app's own classes.
        s.tap(R.id.toolbar_media_route_button);
        DialogFragment fragment = (DialogFragment) s.activity.getFragmentManager()
                .findFragmentByTag("android.support.v7.mediarouter:MediaRouteControllerDialogFragment");
        assertTrue(fragment instanceof CPMediaRouteControllerDialogFragment);
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog instanceof CPMediaRouteControllerDialog);
        // custom is set when any text view, shown or not, reads connected_to_tv; named needs a
        // shown text view with the TV's name.
        boolean custom = false;
        boolean named = false;
        for (TextView text : CastSteps.find(dialog.getWindow().getDecorView(), TextView.class,
                new java.util.ArrayList<TextView>())) {
            custom |= s.string(R.string.connected_to_tv).equals(text.getText().toString());
            named |= text.isShown() && TV.equals(text.getText().toString());
        }
        assertTrue("custom controls shown", custom);
        assertTrue("the TV's name shown", named);

        // The first Button found in the dialog's view tree is tapped as disconnect. That must
        // clear the game manager client and go home with the play-on-TV button shown.
        Button disconnect = CastSteps.find(dialog.getWindow().getDecorView(), Button.class,
                new java.util.ArrayList<Button>()).get(0);
        AppRunner.tap(disconnect);
        assertTrue(s.screen() instanceof HomeFragment);
        assertNull(s.activity.getCastConnectionManager().getGameManagerClient());
        assertTrue(s.shown(R.id.play_on_tv_button));
    }
}
