/*
 * Holds one name, either read from the "team_name" JSON key or set directly.
 */
package com.eltelor.catchphrase.app.models;

import com.eltelor.catchphrase.app.utils.CPLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerData {
    private static final String TAG = PlayerData.class.getSimpleName();

    /**
     * Stays empty when built with no JSON, with null JSON, or with JSON that lacks team_name.
     */
    private String teamName = "";

    public PlayerData() {

    }

    public PlayerData(JSONObject jsonData) {
        if (jsonData != null) {
            try {
                teamName = jsonData.getString("team_name");
            } catch (JSONException e) {
                CPLog.e(TAG, "Could not parse PlayerData.", e);
            }
        }
    }

    public String getPlayerName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
