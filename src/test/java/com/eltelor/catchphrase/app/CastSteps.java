/*
 * Test helper holding one launched MainActivity and the StandInCastDevice it connects to, with
 * three groups of steps: screen reads, user steps and receiver changes. User steps return this so
 * they chain, and their order matters: connect() leads to the avatar screen join() needs, and
 * inRound() chains connect, join, another player and a round start. The receiver helpers go
 * through device, so connect() or otherPhoneFirst() must set it first. Each step ends with
 * AppRunner.idle(0) so the activity handles the change before a test reads the screen.
 */
package com.eltelor.catchphrase.app;

import static com.eltelor.catchphrase.app.AppRunner.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltelor.catchphrase.app.activities.MainActivity;
import com.eltelor.catchphrase.app.views.AvatarLayout;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.StandInCastDevice;
import com.google.android.gms.cast.games.StandInReceiver;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** A user's steps through the cast screens, and a receiver changing its state as the TV's would. */
final class CastSteps {
    /**
     * Device name used both by connect() and by otherPhoneFirst().
     */
    static final String TV = "Living Room TV";
    /**
     * game() always puts ME in the first (blue) team and OTHER in the second (red) one.
     */
    static final String ME = "Rainbow Dash";
    static final String OTHER = "Bumblebee";

    /**
     * Launched when the helper is built, so each CastSteps has its own fresh activity.
     */
    final MainActivity activity = AppRunner.launch().get();
    /**
     * Null until connect() or otherPhoneFirst() adds one, or a test sets it; receiver()
     * dereferences it.
     */
    StandInCastDevice device;

    // ---- screen ----

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean shown(int id) {
        // A view missing from the current layout gives false instead of throwing.
        View v = view(id);
        return v != null && v.isShown();
    }

    void tap(int id) {
        // No visibility or enabled check here: the view is handed to AppRunner.tap as found.
        AppRunner.tap(view(id));
    }

    Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    int image(int id) {
        // Reads, through Robolectric's shadow, the resource id the drawable was created from, so
        // tests can compare icons by id.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    String string(int id, Object... args) {
        return activity.getString(id, args);
    }

    /**
     * Depth-first, a parent before its children; found fills up and is returned so callers can
     * pass a new list inline.
     */
    static <T extends View> List<T> find(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
        return found;
    }

    <T extends View> List<T> all(Class<T> type) {
        // Starts at the window's decor view, so every view in the activity's window is searched,
        // not only the fragment's.
        return find(activity.getWindow().getDecorView(), type, new ArrayList<T>());
    }

    AvatarLayout avatar(String name) {
        // Returns the first avatar whose name text matches exactly, and fails the test with the
        // name when none does.
        for (AvatarLayout avatar : all(AvatarLayout.class)) {
            if (((TextView) avatar.findViewById(R.id.avatar_name_text_view)).getText().toString().equals(name)) {
                return avatar;
            }
        }
        throw new AssertionError("no avatar " + name + " on screen");
    }

    // ---- user steps ----

    /** Home → play on TV → the chooser → the device: the avatar screen. */
    CastSteps connect() {
        // A device already set, for example a dropped one or one from otherPhoneFirst, is reused;
        // otherwise the TV is added and the work this posts is run before the tap.
        if (device == null) {
            device = StandInCastDevice.add(TV);
            idle(0);
        }
        tap(R.id.play_on_tv_button);
        // The chooser is the latest dialog, and item 0 is the first device it lists.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(0);
        // Runs the connection work so the avatar screen is up when this returns.
        idle(0);
        return this;
    }

    /** Picks the avatar and starts: the lobby. */
    CastSteps join(String name) {
        // The avatar is found by its name text, not by id, so it is tapped through AppRunner
        // directly.
        AppRunner.tap(avatar(name));
        tap(R.id.team_avatar_start_button);
        idle(0);
        return this;
    }

    /** Connected, joined as ME (blue), OTHER joined (red), the first round started. */
    CastSteps inRound() throws JSONException {
        connect().join(ME).otherPlayer(OTHER);
        // Blue leads 3 to 2, has won one round, ME is playing and there is no winner yet.
        status("Round Started", game(3, 2, 1, 0, ME, ""));
        return this;
    }

    /** Another phone asks the receiver for a player. */
    String otherPlayer(String name) throws JSONException {
        // Returns the id the receiver gives the new player, so a test can later remove it.
        String id = receiver().addPlayer(new JSONObject().put("team_name", name), true);
        idle(0);
        return id;
    }

    /** Another phone launches the receiver on the device and takes an avatar there. */
    void otherPhoneFirst(String name) throws JSONException {
        // Replaces any earlier device, so a later connect() reuses this one instead of adding
        // another.
        device = StandInCastDevice.add(TV);
        GoogleApiClient phone = new GoogleApiClient.Builder(activity)
                .addApi(Cast.API, Cast.CastOptions.builder(device.getCastDevice(), new Cast.Listener()).build())
                .build();
        // The second client must be connected, and its work run, before it can launch the receiver
        // app.
        phone.connect();
        idle(0);
        Cast.CastApi.launchApplication(phone, BuildConfig.CHROMECAST_APP_ID);
        otherPlayer(name);
    }

    // ---- receiver ----

    StandInReceiver receiver() {
        return device.getReceiver();
    }

    void status(String status, JSONObject gameData) {
        // Status and game data go together; the idle lets the activity handle them before
        // assertions.
        receiver().setStatus(status, gameData);
        idle(0);
    }

    void status(String status) {
        // Only the status text is set; no game data goes with it.
        receiver().setStatusText(status);
        idle(0);
    }

    /** Game data: ME blue and OTHER red with points and rounds won; the team playing and the winner. */
    static JSONObject game(int bluePoints, int redPoints, int blueWon, int redWon, String current,
            String winner) throws JSONException {
        // Round time 42, start time 4 and the phrase are fixed, so only scores, the team playing
        // and the winner vary.
        return new JSONObject()
                .put("teams", new JSONArray().put(team(ME, bluePoints, blueWon)).put(team(OTHER, redPoints, redWon)))
                .put("current_team", current).put("winning_team", winner)
                .put("round_time_remaining", 42).put("start_time_remaining", 4).put("phrase", "hot dog");
    }

    private static JSONObject team(String name, int points, int won) throws JSONException {
        return new JSONObject().put("team_name", name).put("round_score", points).put("rounds_won", won)
                .put("skip_disabled", false);
    }

    /** The commands the receiver got, after the send handler's delay. */
    List<String> commands() throws JSONException {
        // Each call idles again and returns every message sent so far, not just new ones.
        idle(200);
        List<String> commands = new ArrayList<String>();
        for (StandInReceiver.SentMessage sent : receiver().getSentMessages()) {
            // Each message must hold a "command" string, or getString throws JSONException.
            commands.add(sent.getMessage().getString("command"));
        }
        return commands;
    }

    String lastCommand() throws JSONException {
        List<String> commands = commands();
        // Null when the receiver got nothing.
        return commands.isEmpty() ? null : commands.get(commands.size() - 1);
    }
}
