// Stand-in for the Cast games API's com.google.android.gms.cast.games.GameManagerState: an
// immutable snapshot of the receiver's game (players, lobby and gameplay state, status text,
// game data). Each change on the receiver makes a new one.
package com.google.android.gms.cast.games;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the real state, which the client parses from the receiver's messages, each snapshot here
 * is built by StandInReceiver from its own player map. The same object goes to every attached
 * client, and player and game data are copied on the way in.
 */
public final class GameManagerState {
    private final List<PlayerInfo> mPlayers;
    private final int mLobbyState;
    private final int mGameplayState;
    private final CharSequence mGameStatusText;
    private final JSONObject mGameData;

    GameManagerState(List<PlayerInfo> players, int lobbyState, int gameplayState,
            CharSequence gameStatusText, JSONObject gameData) {
        mPlayers = Collections.unmodifiableList(new ArrayList<PlayerInfo>(players));
        mLobbyState = lobbyState;
        mGameplayState = gameplayState;
        mGameStatusText = gameStatusText;
        mGameData = StandInReceiver.copy(gameData);
    }

    public Collection<PlayerInfo> getPlayers() {
        return mPlayers;
    }

    public List<PlayerInfo> getConnectedPlayers() {
        List<PlayerInfo> players = new ArrayList<PlayerInfo>();
        for (PlayerInfo player : mPlayers) {
            if (player.isConnected()) {
                players.add(player);
            }
        }
        return players;
    }

    public List<PlayerInfo> getConnectedControllablePlayers() {
        List<PlayerInfo> players = new ArrayList<PlayerInfo>();
        for (PlayerInfo player : getConnectedPlayers()) {
            if (player.isControllable()) {
                players.add(player);
            }
        }
        return players;
    }

    public List<PlayerInfo> getPlayersInState(int playerState) {
        List<PlayerInfo> players = new ArrayList<PlayerInfo>();
        for (PlayerInfo player : mPlayers) {
            if (player.getPlayerState() == playerState) {
                players.add(player);
            }
        }
        return players;
    }

    public PlayerInfo getPlayer(String playerId) {
        for (PlayerInfo player : mPlayers) {
            if (player.getPlayerId().equals(playerId)) {
                return player;
            }
        }
        return null;
    }

    public int getLobbyState() {
        return mLobbyState;
    }

    public int getGameplayState() {
        return mGameplayState;
    }

    public CharSequence getGameStatusText() {
        return mGameStatusText;
    }

    public JSONObject getGameData() {
        return mGameData;
    }
}
