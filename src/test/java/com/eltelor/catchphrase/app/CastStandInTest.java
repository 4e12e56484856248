package com.eltelor.catchphrase.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.eltelor.catchphrase.app.activities.MainActivity;
import com.eltelor.catchphrase.app.fragments.CPMediaRouteControllerDialogFragment;
import com.eltelor.catchphrase.app.fragments.ui.AvatarFragment;
import com.eltelor.catchphrase.app.fragments.ui.DroppedFragment;
import com.eltelor.catchphrase.app.fragments.ui.HomeFragment;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.utils.CastConnectionManager;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.StandInCastDevice;
import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.cast.games.GameManagerState;
import com.google.android.gms.cast.games.StandInReceiver;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The cast connection manager on the stand-in device and receiver, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CastStandInTest {
    private MainActivity mActivity;
    private CastConnectionManager mManager;

    @Before
    public void setUp() {
        StandInCastDevice.removeAll();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3500);
        mManager = mActivity.getCastConnectionManager();
    }

    @After
    public void tearDown() {
        StandInCastDevice.removeAll();
    }

    @Test
    public void connectPlayDropReconnectDisconnect() throws Exception {
        assertEquals(0, mManager.getCastRoutesCount());
        StandInCastDevice device = StandInCastDevice.add("Living Room TV");
        idle(0);
        assertEquals(1, mManager.getCastRoutesCount());

        // The chooser lists the device; picking it connects and launches the receiver.
        MediaRouteButton button = new MediaRouteButton(mActivity);
        button.setRouteSelector(mManager.getMediaRouteSelector());
        button.setDialogFactory(new CPMediaRouteDialogFactory());
        assertTrue(button.showDialog());
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Living Room TV", chooser.getListView().getAdapter().getItem(0));
        shadowOf(chooser).clickOnItem(0);
        assertTrue(mManager.isConnecting());
        idle(0);
        assertFalse(mManager.isConnecting());
        GameManagerClient client = mManager.getGameManagerClient();
        assertNotNull(client);
        assertTrue(AppPrefs.INSTANCE.isConnectedToCast());
        assertEquals("Living Room TV", AppPrefs.INSTANCE.getSelectedDevice());
        assertEquals(MainActivity.class.getName(),
                AppPrefs.INSTANCE.getStringFromPreference("cast-activity-name"));
        assertEquals(Constants.CHROMECAST_MESSAGE_NAMESPACE,
                AppPrefs.INSTANCE.getStringFromPreference("cast-custom-data-namespace"));
        assertTrue(current() instanceof AvatarFragment);

        // Another phone's player, then this phone's.
        StandInReceiver receiver = device.getReceiver();
        String otherId = receiver.addPlayer(new JSONObject().put("team_name", "Bumblebee"), false);
        mActivity.getPlayer("Optimus Prime");
        idle(0);
        GameManagerState state = client.getCurrentState();
        assertEquals(2, state.getConnectedPlayers().size());
        assertEquals(1, state.getConnectedControllablePlayers().size());
        String myId = AppPrefs.INSTANCE.getPlayerId();
        assertEquals(client.getLastUsedPlayerId(), myId);
        assertEquals("Optimus Prime", state.getPlayer(myId).getPlayerData().getString("team_name"));

        // Commands reach the receiver as game messages.
        mActivity.onSendCommand("skip");
        idle(200);
        assertEquals("skip", receiver.getSentMessages().get(0).getMessage().getString("command"));
        assertEquals(myId, receiver.getSentMessages().get(0).getPlayerId());

        // Volume, both ways.
        Cast.CastApi.setVolume(mManager.getApiClient(), 0.3);
        assertEquals(0.3, device.getVolume(), 1e-9);
        device.setVolume(0.7);
        idle(0);
        assertEquals(0.7, AppPrefs.INSTANCE.getLastVolume(), 1e-6);

        // Another player drops.
        receiver.dropPlayer(otherId);
        idle(0);
        assertEquals(1, client.getCurrentState().getPlayersInState(GameManagerClient.PLAYER_STATE_DROPPED).size());

        // This phone loses the device, then rejoins the same session.
        device.drop();
        idle(0);
        assertNull(mManager.getGameManagerClient());
        assertFalse(AppPrefs.INSTANCE.isConnectedToCast());
        assertTrue(current() instanceof DroppedFragment);
        assertFalse(receiver.getState().getPlayer(myId).isConnected());
        mManager.reconnectSessionIfPossible();
        idle(0);
        assertNull("device still away", mManager.getGameManagerClient());
        device.restore();
        mManager.reconnectSessionIfPossible();
        idle(0);
        GameManagerClient again = mManager.getGameManagerClient();
        assertNotNull(again);
        assertTrue(again.getCurrentState().getPlayer(myId).isConnected());
        assertEquals(myId, again.getLastUsedPlayerId());
        assertTrue(receiver == device.getReceiver());

        // The controller dialog's Disconnect ends it and goes home.
        assertTrue(button.showDialog());
        idle(0);
        Fragment controller = mActivity.getFragmentManager()
                .findFragmentByTag("android.support.v7.mediarouter:MediaRouteControllerDialogFragment");
        assertTrue(controller instanceof CPMediaRouteControllerDialogFragment);
        Dialog dialog = ((CPMediaRouteControllerDialogFragment) controller).getDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), SeekBar.class));
        find(dialog.getWindow().getDecorView(), Button.class).performClick();
        idle(0);
        assertNull(mManager.getGameManagerClient());
        assertTrue(MediaRouter.getInstance(mActivity).getSelectedRoute().isDefault());
        assertNull(AppPrefs.INSTANCE.getStringFromPreference("cast-session-id"));
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void receiverStopsAndRemovedDeviceFails() {
        StandInCastDevice device = StandInCastDevice.add("Bedroom TV");
        idle(0);
        MediaRouter router = MediaRouter.getInstance(mActivity);
        router.selectRoute(router.getRoutes().get(1));
        idle(0);
        assertNotNull(mManager.getGameManagerClient());
        device.stopReceiver();
        idle(0);
        assertNull(mManager.getGameManagerClient());
        assertFalse(mManager.isApiClientConnected());

        // The device goes away while connecting.
        router.selectRoute(router.getRoutes().get(1));
        device.drop();
        idle(0);
        assertNull(mManager.getGameManagerClient());
        assertFalse(mManager.isConnecting());
        assertTrue(router.getSelectedRoute().isDefault());
    }

    private Object current() {
        for (Fragment f : mActivity.getFragmentManager().getFragments()) {
            if (f.isVisible() && f.getClass().getPackage().getName().endsWith("fragments.ui")) {
                return f;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
