/*
 * Robolectric tests that drive MainActivity through CastSteps, which taps views and pushes
 * receiver status text or game JSON, then check the visible layouts, the token count in AppPrefs,
 * the Localytics events and the state of the CastConnectionManager. Each test builds its own
 * CastSteps, and so launches its own activity. The shared prefs singleton and the Localytics event
 * list are read before and after the steps, so each assertion rests only on what that test's steps
 * changed.
 */
package com.eltelor.catchphrase.app;

import static com.eltelor.catchphrase.app.AppRunner.idle;
import static com.eltelor.catchphrase.app.CastSteps.ME;
import static com.eltelor.catchphrase.app.CastSteps.OTHER;
import static com.eltelor.catchphrase.app.CastSteps.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltelor.catchphrase.app.fragments.ui.CPFragment;
import com.eltelor.catchphrase.app.fragments.ui.LobbyFragment;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.utils.CastConnectionManager;
import com.google.android.gms.cast.StandInCastDevice;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the cast jobs rest on, grouped by the part that keeps them. */
@RunWith(RobolectricTestRunner.class)
public class CastRulesTest {

    // ---- CPFragment status handling ----

    @Test
    public void unknownStatusHidesAllAndPlayerDroppedKeepsTheScreen() throws Exception {
        // inRound leaves a started round on screen, with blue (ME) at 3 points and red at 2 from
        // the game data it sends.
        CastSteps s = new CastSteps().inRound();
        ((CPFragment) s.screen()).onStatusChanged("Player Dropped");
        assertTrue(s.shown(R.id.round_started_layout));

        // "Halftime" is sent as status text with no game data, and the test expects the screen to
        // stay on CPFragment with all three layouts hidden.
        s.status("Halftime");
        assertTrue(s.screen() instanceof CPFragment);
        assertFalse(s.shown(R.id.round_started_layout));
        assertFalse(s.shown(R.id.countdown_layout));
        assertFalse(s.shown(R.id.game_over_layout));
    }

    @Test
    public void waitingForPlayersResetsThePoints() throws Exception {
        CastSteps s = new CastSteps().inRound();
        // The 3 is bluePoints from the game(3, 2, ...) call in inRound.
        assertEquals("3", s.text(R.id.team_blue_points));
        // No new game data is sent, yet both score views are expected to read 0 afterwards.
        s.status("Waiting for Players");
        assertTrue(s.shown(R.id.round_started_layout));
        assertEquals("0", s.text(R.id.team_blue_points));
        assertEquals("0", s.text(R.id.team_red_points));
    }

    // ---- CPFragment token spending ----

    @Test
    public void onlyTheFirstRoundEndOfAGameSpendsAToken() throws Exception {
        CastSteps s = new CastSteps().inRound();
        // The first round end of this game: the count reads 2 afterwards.
        s.status("Round Ended", game(5, 2, 1, 0, ME, ""));
        assertEquals(2, AppPrefs.INSTANCE.getTokenCount());

        // A pause during the summary and the next round: still the same game.
        s.tap(R.id.action_menu_item_pause);
        // Pause and resume, then a new round in the same game: the second round end must leave the
        // count at 2.
        s.tap(R.id.resume_text_view);
        s.status("Round Starting");
        s.status("Round Ended", game(1, 5, 1, 1, ME, ""));
        assertEquals(2, AppPrefs.INSTANCE.getTokenCount());

        // Game Over with OTHER as winner, then play again and a zero-score Round Starting begin a
        // new game, so its first round end spends again and the count goes from 2 to 1.
        s.status("Game Over", game(1, 5, 1, 7, ME, OTHER));
        s.tap(R.id.play_again);
        s.status("Round Starting", game(0, 0, 0, 0, ME, ""));
        s.status("Round Ended", game(5, 2, 1, 0, ME, ""));
        assertEquals(1, AppPrefs.INSTANCE.getTokenCount());

        // Unlocked: no game spends.
        AppPrefs.INSTANCE.setIsUnlocked();
        s.status("Game Over", game(1, 5, 1, 7, ME, OTHER));
        s.status("Round Starting", game(0, 0, 0, 0, ME, ""));
        s.status("Round Ended", game(5, 2, 1, 0, ME, ""));
        assertEquals(1, AppPrefs.INSTANCE.getTokenCount());
    }

    // ---- LobbyFragment player recognition ----

    @Test
    public void aDeviceWhosePlayerLeftIsNotAPlayer() throws Exception {
        // This device joins as OTHER, so it holds a player slot until the receiver removes it.
        CastSteps s = new CastSteps().connect().join(OTHER);
        String myId = AppPrefs.INSTANCE.getPlayerId();
        // This device's player leaves and two other phones fill both slots.
        s.receiver().removePlayer(myId);
        // Two other phones take both slots; the lobby is expected to show the first one in the
        // blue slot, the additional-device text and no start button.
        s.otherPlayer("Pinkie Pie");
        s.otherPlayer("Mr. Potato Head");
        assertTrue(s.screen() instanceof LobbyFragment);
        assertEquals("Pinkie Pie", s.text(R.id.lobby_team_blue_name));
        assertEquals(s.string(R.string.lobby_additional_device), s.text(R.id.lobby_waiting_text_view));
        assertFalse(s.shown(R.id.lobby_start_game));
    }

    // ---- CastConnectionManager ----

    @Test
    public void failedConnectionsAreCountedAndReported() {
        // The device is added by hand instead of through connect(), so it can be dropped before
        // the first attempt.
        CastSteps s = new CastSteps();
        s.device = StandInCastDevice.add(CastSteps.TV);
        // While dropped, the next two connect() calls fail.
        s.device.drop();
        int before = Localytics.getTaggedEvents().size();
        s.connect();
        // After a failure the home screen's button shows again, which the next connect() needs in
        // order to tap it.
        assertTrue(s.shown(R.id.play_on_tv_button));
        s.connect();
        s.device.restore();
        // Third attempt after restore: a game manager client exists.
        s.connect();
        assertNotNull(s.activity.getCastConnectionManager().getGameManagerClient());
        // A success starts the count again.
        s.device.drop();
        idle(0);
        s.tap(R.id.dropped_retry_text_view);
        idle(0);
        List<String> attempts = new ArrayList<String>();
        // Only events tagged after `before` are read, so anything logged at launch is left out.
        for (Localytics.Event event : Localytics.getTaggedEvents().subList(before, Localytics.getTaggedEvents().size())) {
            if (event.name.equals("CastConnectionFailure")) {
                attempts.add(event.attributes.get("attempts"));
            }
        }
        // "1" and "2" from the two failures before the success, "1" from the failure after it.
        assertEquals(java.util.Arrays.asList("1", "2", "1"), attempts);
    }

    @Test
    public void reconnectOnAnotherWifiDoesNothing() throws Exception {
        // Connected and joined as ME, so there is a session to reconnect to.
        CastSteps s = new CastSteps().connect().join(ME);
        CastConnectionManager manager = s.activity.getCastConnectionManager();
        // Drops the connection and restores the device, so only the SSID check decides the
        // outcome.
        s.device.drop();
        idle(0);
        s.device.restore();
        // An SSID other than the one AppPrefs.getWifiSsid gives: no connection starts and no
        // client appears.
        manager.reconnectSessionIfPossible(10, "\"Neighbours\"");
        assertFalse(manager.isConnecting());
        idle(0);
        assertNull(manager.getGameManagerClient());

        // The same call with the SSID AppPrefs reports brings the client back.
        manager.reconnectSessionIfPossible(10, AppPrefs.getWifiSsid(s.activity));
        idle(0);
        assertNotNull(manager.getGameManagerClient());
    }
}
