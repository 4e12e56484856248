/*
 * Extends GameData so that each of its five overridden setters stores the value and then calls one
 * static listener with this object. Because the listener is static, constructing a new wrapper
 * replaces it for every existing wrapper as well. The inherited constructor writes fields
 * directly, so construction itself fires no change.
 */
package com.eltelor.catchphrase.app.models;

import com.eltelor.catchphrase.app.fragments.GameEngineFragment;

import java.util.List;

public class GameDataWrapper extends GameData {
    private static GameEngineFragment.GameEngineChangedListener GAME_ENGINE_CHANGED_LISTENER;

    public GameDataWrapper(GameEngineFragment.GameEngineChangedListener listener) {
        GAME_ENGINE_CHANGED_LISTENER = listener;
    }

    @Override
    public void setStartTimeRemaining(int startTimeRemaining) {
        super.setStartTimeRemaining(startTimeRemaining);
        onChanged();
    }

    @Override
    public void setTeams(List<GamePlayerData> teams) {
        super.setTeams(teams);
        onChanged();
    }

    @Override
    public void setCurrentTeam(String currentTeam) {
        super.setCurrentTeam(currentTeam);
        onChanged();
    }

    @Override
    public void setWinningTeam(String winningTeam) {
        super.setWinningTeam(winningTeam);
        onChanged();
    }

    @Override
    public void setRoundTimeRemaining(int roundTimeRemaining) {
        super.setRoundTimeRemaining(roundTimeRemaining);
        onChanged();
    }

    /**
     * Runs after the super setter, so the listener already sees the new value.
     */
    private void onChanged() {
        GAME_ENGINE_CHANGED_LISTENER.onGameDataChanged(this);
    }
}
