// Stand-in for the game's receiver application on a Cast device (no counterpart in the Cast SDK;
// the game logic itself is not rebuilt). One runs per launched session of a StandInCastDevice
// (device.getReceiver()). A caller (the start, a test) changes its state here as the receiver's
// game would; every change reaches each GameManagerClient's listener as a new GameManagerState.
// Players made through GameManagerClient requests belong to this phone: they drop when its
// sender leaves or is lost, and come back when a client of the same session is made again.
package com.google.android.gms.cast.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInReceiver {
    private final String mApplicationId;
    private final String mSessionId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<GameManagerClient> mClients = new ArrayList<GameManagerClient>();
    private final Map<String, PlayerInfo> mPlayers = new LinkedHashMap<String, PlayerInfo>();
    /** This phone's players, with the state each had before it dropped (null while connected). */
    private final Map<String, Integer> mSenderPlayers = new LinkedHashMap<String, Integer>();
    private final List<SentMessage> mSentMessages = new ArrayList<SentMessage>();
    private int mLobbyState = GameManagerClient.LOBBY_STATE_OPEN;
    private int mGameplayState = GameManagerClient.GAMEPLAY_STATE_RUNNING;
    private CharSequence mStatusText = "Waiting for Players";
    private JSONObject mGameData;
    private GameManagerState mState;
    private String mLastSenderPlayerId;
    private int mNextPlayerId = 1;
    private boolean mRunning = true;

    /** Made by StandInCastDevice when an application is launched. */
    public StandInReceiver(String applicationId, String sessionId) {
        mApplicationId = applicationId;
        mSessionId = sessionId;
        mState = snapshot();
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public GameManagerState getState() {
        return mState;
    }

    public void setStatusText(CharSequence statusText) {
        mStatusText = statusText;
        publish();
    }

    public void setGameData(JSONObject gameData) {
        mGameData = copy(gameData);
        publish();
    }

    /** Status text and game data in one state change. */
    public void setStatus(CharSequence statusText, JSONObject gameData) {
        mStatusText = statusText;
        mGameData = copy(gameData);
        publish();
    }

    public void setLobbyState(int lobbyState) {
        mLobbyState = lobbyState;
        publish();
    }

    public void setGameplayState(int gameplayState) {
        mGameplayState = gameplayState;
        publish();
    }

    /** Adds another device's player in the available state; returns its id. */
    public String addPlayer(JSONObject playerData, boolean controllable) {
        return addPlayer(playerData, GameManagerClient.PLAYER_STATE_AVAILABLE, controllable);
    }

    public String addPlayer(JSONObject playerData, int playerState, boolean controllable) {
        String playerId = newPlayer(playerData, playerState, controllable);
        publish();
        return playerId;
    }

    /** E.g. GameManagerClient.PLAYER_STATE_DROPPED: the player is no longer connected. */
    public void setPlayerState(String playerId, int playerState) {
        mPlayers.put(playerId, player(playerId).withState(playerState));
        publish();
    }

    public void setPlayerData(String playerId, JSONObject playerData) {
        mPlayers.put(playerId, player(playerId).withData(playerData));
        publish();
    }

    public void dropPlayer(String playerId) {
        setPlayerState(playerId, GameManagerClient.PLAYER_STATE_DROPPED);
    }

    public void removePlayer(String playerId) {
        player(playerId);
        mPlayers.remove(playerId);
        mSenderPlayers.remove(playerId);
        publish();
    }

    /** Game messages the senders sent, oldest first. */
    public List<SentMessage> getSentMessages() {
        return Collections.unmodifiableList(new ArrayList<SentMessage>(mSentMessages));
    }

    public void clearSentMessages() {
        mSentMessages.clear();
    }

    /** Sends a game message from the receiver to every client's listener. */
    public void sendGameMessage(final String playerId, final JSONObject message) {
        for (final GameManagerClient client : new ArrayList<GameManagerClient>(mClients)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    client.onStandInGameMessage(playerId, copy(message));
                }
            });
        }
    }

    /** Called by StandInCastDevice when the application stops. */
    public void onStopped() {
        mRunning = false;
        for (GameManagerClient client : mClients) {
            client.markDisposed();
        }
        mClients.clear();
    }

    /** Called by StandInCastDevice when a sender leaves the session or its connection is lost. */
    public void onSenderLost(GoogleApiClient apiClient) {
        for (GameManagerClient client : new ArrayList<GameManagerClient>(mClients)) {
            if (client.mApiClient == apiClient) {
                client.markDisposed();
                mClients.remove(client);
            }
        }
        boolean changed = false;
        for (Map.Entry<String, Integer> entry : mSenderPlayers.entrySet()) {
            PlayerInfo player = mPlayers.get(entry.getKey());
            if (entry.getValue() == null && player.isConnected()) {
                entry.setValue(player.getPlayerState());
                mPlayers.put(player.getPlayerId(), player.withState(GameManagerClient.PLAYER_STATE_DROPPED));
                changed = true;
            }
        }
        if (changed) {
            publish();
        }
    }

    GameManagerClient attach(GoogleApiClient apiClient) {
        boolean changed = false;
        for (Map.Entry<String, Integer> entry : mSenderPlayers.entrySet()) {
            if (entry.getValue() != null) {
                mPlayers.put(entry.getKey(), mPlayers.get(entry.getKey()).withState(entry.getValue()));
                entry.setValue(null);
                changed = true;
            }
        }
        if (changed) {
            publish();
        }
        GameManagerClient client = new GameManagerClient(apiClient, this);
        PlayerInfo last = mLastSenderPlayerId != null ? mPlayers.get(mLastSenderPlayerId) : null;
        if (last != null && last.isConnected()) {
            client.mLastUsedPlayerId = last.getPlayerId();
        }
        mClients.add(client);
        return client;
    }

    void detach(GameManagerClient client) {
        mClients.remove(client);
    }

    /** Applies a player request; returns the player's id, or null when there is none to change. */
    String onPlayerRequest(String lastUsedPlayerId, int playerState, JSONObject data) {
        PlayerInfo player = lastUsedPlayerId != null ? mPlayers.get(lastUsedPlayerId) : null;
        if (player != null && player.getPlayerState() != GameManagerClient.PLAYER_STATE_QUIT) {
            if (playerState == GameManagerClient.PLAYER_STATE_AVAILABLE && data != null) {
                player = player.withData(data);
            }
            mPlayers.put(player.getPlayerId(), player.withState(playerState));
            publish();
            return player.getPlayerId();
        }
        if (playerState == GameManagerClient.PLAYER_STATE_QUIT) {
            return null;
        }
        String playerId = newPlayer(data, playerState, true);
        mSenderPlayers.put(playerId, null);
        mLastSenderPlayerId = playerId;
        publish();
        return playerId;
    }

    void onGameMessage(String playerId, JSONObject message) {
        mSentMessages.add(new SentMessage(playerId, copy(message)));
    }

    private String newPlayer(JSONObject playerData, int playerState, boolean controllable) {
        String playerId = mSessionId + ":player-" + mNextPlayerId++;
        mPlayers.put(playerId, new PlayerInfo(playerId, playerState, playerData, controllable));
        return playerId;
    }

    private PlayerInfo player(String playerId) {
        PlayerInfo player = mPlayers.get(playerId);
        if (player == null) {
            throw new IllegalArgumentException("No player " + playerId);
        }
        return player;
    }

    private GameManagerState snapshot() {
        return new GameManagerState(new ArrayList<PlayerInfo>(mPlayers.values()), mLobbyState,
                mGameplayState, mStatusText, mGameData);
    }

    private void publish() {
        final GameManagerState state = snapshot();
        mState = state;
        for (final GameManagerClient client : new ArrayList<GameManagerClient>(mClients)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    client.onStandInStateChanged(state);
                }
            });
        }
    }

    static JSONObject copy(JSONObject json) {
        try {
            return json == null ? null : new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A game message as the receiver got it. */
    public static final class SentMessage {
        private final String mPlayerId;
        private final JSONObject mMessage;

        SentMessage(String playerId, JSONObject message) {
            mPlayerId = playerId;
            mMessage = message;
        }

        public String getPlayerId() {
            return mPlayerId;
        }

        public JSONObject getMessage() {
            return mMessage;
        }
    }
}
