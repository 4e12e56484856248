/*
 * Holds the state of one game: a list of per-team entries, the current and winning team names, two
 * countdown values and the current phrase. A GameData is built either empty with defaults or from
 * a JSON object. When built from JSON, each element of the "teams" array is parsed by
 * GamePlayerData's own JSON constructor. Both classes are Serializable, so a whole game, teams
 * included, can be written out as one object graph. Getters and setters read and write fields
 * directly, which lets a subclass override the setters to react to each change.
 */
package com.eltelor.catchphrase.app.models;

import com.eltelor.catchphrase.app.utils.CPLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameData implements Serializable {
    private static final String TAG = GameData.class.getSimpleName();

    private List<GamePlayerData> teams;
    private String currentTeam;
    private String winningTeam;
    private int roundTimeRemaining;
    private int startTimeRemaining;
    private String phrase;

    /**
     * Defaults are no teams, empty team names, 60 for the round countdown and 5 for the start
     * countdown; phrase stays null.
     */
    public GameData() {
        teams = new ArrayList<GamePlayerData>();
        currentTeam = "";
        winningTeam = "";
        roundTimeRemaining = 60;
        startTimeRemaining = 5;
    }

    /**
     * Keys are read in order, so a missing or mistyped key stops parsing at that point. Teams read
     * so far are kept, and later fields keep Java defaults (null strings, 0 counts). With a null
     * argument every field stays at its Java default, including teams, which getPlayers then
     * fills.
     */
    public GameData(JSONObject jsonData) {
        if (jsonData != null) {
            try {
                teams = new ArrayList<GamePlayerData>();
                JSONArray jsonTeams = jsonData.getJSONArray("teams");
                if (jsonTeams != null) {
                    int len = jsonTeams.length();
                    for (int i = 0; i < len; i++) {
                        // An element that is not a JSON object throws ClassCastException, which is
                        // caught below and logged.
                        teams.add(new GamePlayerData((JSONObject) jsonTeams.get(i)));
                    }
                }
                currentTeam = jsonData.getString("current_team");
                winningTeam = jsonData.getString("winning_team");
                roundTimeRemaining = jsonData.getInt("round_time_remaining");
                startTimeRemaining = jsonData.getInt("start_time_remaining");
                phrase = jsonData.getString("phrase");
            } catch (JSONException e) {
                CPLog.e(TAG, "Could not parse GameData.", e);
            } catch (ClassCastException e) {
                CPLog.e(TAG, "Could not parse TeamData.", e);
            }
        }
    }

    public int getStartTimeRemaining() {
        return startTimeRemaining;
    }

    public void setStartTimeRemaining(int startTimeRemaining) {
        this.startTimeRemaining = startTimeRemaining;
    }

    /**
     * If teams is null (built from null JSON, or after setTeams(null)), two blank GamePlayerData
     * entries are created and kept, so callers get a non-null list. The list returned is the live
     * field, so changes to it change this game.
     */
    public List<GamePlayerData> getPlayers() {
        if (teams == null) {
            teams = new ArrayList<GamePlayerData>();
            teams.add(new GamePlayerData());
            teams.add(new GamePlayerData());
        }
        return teams;
    }

    public void setTeams(List<GamePlayerData> teams) {
        this.teams = teams;
    }

    public String getCurrentTeam() {
        return currentTeam;
    }

    public void setCurrentTeam(String currentTeam) {
        this.currentTeam = currentTeam;
    }

    public String getWinningTeam() {
        return winningTeam;
    }

    public void setWinningTeam(String winningTeam) {
        this.winningTeam = winningTeam;
    }

    public int getRoundTimeRemaining() {
        return roundTimeRemaining;
    }

    public void setRoundTimeRemaining(int roundTimeRemaining) {
        this.roundTimeRemaining = roundTimeRemaining;
    }

    public String getPhrase() {
        return phrase;
    }

    /**
     * Per-team entry; roundScore and roundsWon start at 0, skipDisabled at false and teamName at
     * null.
     */
    public static class GamePlayerData implements Serializable {
        private String teamName;
        private int roundScore = 0;
        private int roundsWon = 0;
        private boolean skipDisabled = false;

        public GamePlayerData() {
        }

        /**
         * A missing key stops parsing there, and the fields after it keep their initial values;
         * logging uses the enclosing GameData's TAG.
         */
        public GamePlayerData(JSONObject jsonData) {
            try {
                teamName = jsonData.getString("team_name");
                roundScore = jsonData.getInt("round_score");
                roundsWon = jsonData.getInt("rounds_won");
                skipDisabled = jsonData.getBoolean("skip_disabled");
            } catch (JSONException e) {
                CPLog.e(TAG, "Could not parse TeamData.", e);
            }
        }

        /**
         * Returns the team name; there is no separate player name field.
         */
        public String getPlayerName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public int getRoundScore() {
            return roundScore;
        }

        public void setRoundScore(int roundScore) {
            this.roundScore = roundScore;
        }

        public int getRoundsWon() {
            return roundsWon;
        }

        public void setRoundsWon(int roundsWon) {
            this.roundsWon = roundsWon;
        }

        public boolean isSkipDisabled() {
            return skipDisabled;
        }
    }
}
