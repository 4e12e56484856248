/*
 * Callback contract for game progress: it delivers changed game data, status text, the current
 * phrase, and player data paired with an isPlayerControllable flag.
 */
package com.eltelor.catchphrase.app.interfaces;

import com.eltelor.catchphrase.app.models.GameData;
import com.eltelor.catchphrase.app.models.PlayerData;

public interface CPProgressChangedListener {
    /**
     * Readable status labels. As interface fields they are implicitly public static final.
     */
    String STATUS_ROUND_STARTING = "Round Starting";
    String STATUS_ROUND_STARTED = "Round Started";
    String STATUS_ROUND_ENDED = "Round Ended";
    String STATUS_GAME_WAITING = "Waiting for Players";
    String STATUS_GAME_READY = "Ready to Start";
    String STATUS_GAME_OVER = "Game Over";
    String STATUS_PLAYER_DROPPED = "Player Dropped";

    void onGameDataChanged(GameData gameData);
    void onStatusChanged(String status);
    void onPhraseChanged(String phrase);
    void onPlayerDataChanged(PlayerData playerData, boolean isPlayerControllable);
}
