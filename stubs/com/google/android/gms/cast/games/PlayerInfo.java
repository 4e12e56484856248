// Stand-in for the Cast games API's com.google.android.gms.cast.games.PlayerInfo: an immutable
// view of one player in a GameManagerState. Connected means in a state other than unknown,
// dropped or quit.
package com.google.android.gms.cast.games;

import org.json.JSONObject;

public final class PlayerInfo {
    private final String mPlayerId;
    private final int mPlayerState;
    private final JSONObject mPlayerData;
    private final boolean mControllable;

    PlayerInfo(String playerId, int playerState, JSONObject playerData, boolean controllable) {
        mPlayerId = playerId;
        mPlayerState = playerState;
        mPlayerData = StandInReceiver.copy(playerData);
        mControllable = controllable;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public JSONObject getPlayerData() {
        return mPlayerData;
    }

    public boolean isConnected() {
        return mPlayerState != GameManagerClient.PLAYER_STATE_UNKNOWN
                && mPlayerState != GameManagerClient.PLAYER_STATE_DROPPED
                && mPlayerState != GameManagerClient.PLAYER_STATE_QUIT;
    }

    /** True for players this device's sender may control. */
    public boolean isControllable() {
        return mControllable;
    }

    PlayerInfo withState(int playerState) {
        return new PlayerInfo(mPlayerId, playerState, mPlayerData, mControllable);
    }

    PlayerInfo withData(JSONObject playerData) {
        return new PlayerInfo(mPlayerId, mPlayerState, playerData, mControllable);
    }
}
