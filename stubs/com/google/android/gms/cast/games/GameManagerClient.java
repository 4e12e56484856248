// Stand-in for the Cast games API's com.google.android.gms.cast.games.GameManagerClient: the
// sender's view of the game receiver of a joined session (a StandInReceiver). Player requests
// change the receiver's state as a receiver would; state changes and game messages reach the
// listener on the main looper. Unlike the real one, sendGameMessage hands back a PendingResult.
package com.google.android.gms.cast.games;

import com.google.android.gms.cast.StandInCastDevice;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

/**
 * Unlike the real client, which trades messages with the receiver over a Cast channel, every
 * request here calls the session's StandInReceiver directly on the calling thread. The receiver's
 * players and state have therefore already changed when the request returns. Only state changes
 * and game messages coming back from the receiver are posted through the main-looper handler.
 */
public class GameManagerClient {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_DROPPED = 1;
    public static final int PLAYER_STATE_QUIT = 2;
    public static final int PLAYER_STATE_AVAILABLE = 3;
    public static final int PLAYER_STATE_READY = 4;
    public static final int PLAYER_STATE_IDLE = 5;
    public static final int PLAYER_STATE_PLAYING = 6;

    public static final int LOBBY_STATE_UNKNOWN = 0;
    public static final int LOBBY_STATE_OPEN = 1;
    public static final int LOBBY_STATE_CLOSED = 2;

    public static final int GAMEPLAY_STATE_UNKNOWN = 0;
    public static final int GAMEPLAY_STATE_LOADING = 1;
    public static final int GAMEPLAY_STATE_RUNNING = 2;
    public static final int GAMEPLAY_STATE_PAUSED = 3;
    public static final int GAMEPLAY_STATE_SHOWING_INFO_SCREEN = 4;

    final GoogleApiClient mApiClient;
    private final StandInReceiver mReceiver;
    private GameManagerState mCurrentState;
    private Listener mListener;
    private boolean mDisposed;
    String mLastUsedPlayerId;

    GameManagerClient(GoogleApiClient apiClient, StandInReceiver receiver) {
        mApiClient = apiClient;
        mReceiver = receiver;
        mCurrentState = receiver.getState();
    }

    public static PendingResult<GameManagerInstanceResult> getInstanceFor(GoogleApiClient apiClient,
            String sessionId) {
        StandInReceiver receiver = StandInCastDevice.getReceiverFor(apiClient, sessionId);
        GameManagerClient client = receiver != null ? receiver.attach(apiClient) : null;
        Status status = client != null ? new Status(Status.SUCCESS)
                : new Status(StandInCastDevice.STATUS_APPLICATION_NOT_RUNNING, "No such session");
        return new PendingResult<GameManagerInstanceResult>(new Results(status, client, null));
    }

    public GameManagerState getCurrentState() {
        return mCurrentState;
    }

    /** The last used player (or a new one with this data) becomes available. */
    public PendingResult<GameManagerResult> sendPlayerAvailableRequest(JSONObject extraMessageData) {
        return sendPlayerRequest(PLAYER_STATE_AVAILABLE, extraMessageData);
    }

    public PendingResult<GameManagerResult> sendPlayerReadyRequest(JSONObject extraMessageData) {
        return sendPlayerRequest(PLAYER_STATE_READY, extraMessageData);
    }

    public PendingResult<GameManagerResult> sendPlayerQuitRequest(JSONObject extraMessageData) {
        return sendPlayerRequest(PLAYER_STATE_QUIT, extraMessageData);
    }

    public PendingResult<GameManagerResult> sendGameMessage(String playerId, JSONObject extraMessageData) {
        if (mDisposed) {
            return failed("Client is disposed");
        }
        mReceiver.onGameMessage(playerId, extraMessageData);
        return new PendingResult<GameManagerResult>(new Results(new Status(Status.SUCCESS), null, playerId));
    }

    public String getLastUsedPlayerId() {
        return mLastUsedPlayerId;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void dispose() {
        if (!mDisposed) {
            mDisposed = true;
            mReceiver.detach(this);
        }
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    void onStandInStateChanged(GameManagerState newState) {
        if (mDisposed || newState == mCurrentState) {
            return;
        }
        GameManagerState oldState = mCurrentState;
        mCurrentState = newState;
        if (mListener != null) {
            mListener.onStateChanged(newState, oldState);
        }
    }

    void onStandInGameMessage(String playerId, JSONObject message) {
        if (!mDisposed && mListener != null) {
            mListener.onGameMessageReceived(playerId, message);
        }
    }

    void markDisposed() {
        mDisposed = true;
    }

    private PendingResult<GameManagerResult> sendPlayerRequest(int playerState, JSONObject data) {
        if (mDisposed) {
            return failed("Client is disposed");
        }
        String playerId = mReceiver.onPlayerRequest(mLastUsedPlayerId, playerState, data);
        if (playerId == null) {
            return failed("No player to change");
        }
        mLastUsedPlayerId = playerId;
        return new PendingResult<GameManagerResult>(new Results(new Status(Status.SUCCESS), null, playerId));
    }

    private static PendingResult<GameManagerResult> failed(String message) {
        return new PendingResult<GameManagerResult>(
                new Results(new Status(Status.INTERNAL_ERROR, message), null, null));
    }

    public interface Listener {
        void onStateChanged(GameManagerState newState, GameManagerState oldState);

        void onGameMessageReceived(String playerId, JSONObject message);
    }

    public interface GameManagerResult extends Result {
        String getPlayerId();
    }

    public interface GameManagerInstanceResult extends Result {
        GameManagerClient getGameManagerClient();
    }

    private static final class Results implements GameManagerResult, GameManagerInstanceResult {
        private final Status mStatus;
        private final GameManagerClient mClient;
        private final String mPlayerId;

        Results(Status status, GameManagerClient client, String playerId) {
            mStatus = status;
            mClient = client;
            mPlayerId = playerId;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        @Override
        public GameManagerClient getGameManagerClient() {
            return mClient;
        }

        @Override
        public String getPlayerId() {
            return mPlayerId;
        }
    }
}
