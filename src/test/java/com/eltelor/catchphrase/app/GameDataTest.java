/*
 * Tests how GameData and PlayerData read the receiver's JSON, written here with single quotes,
 * which org.json accepts. Full input checks every getter and a Java serialization round trip.
 * Partial input shows that reading stops at the first missing key, so later fields keep their
 * defaults even when present. Null input still gives two players, while PlayerData gives an empty
 * name instead of null.
 */
package com.eltelor.catchphrase.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltelor.catchphrase.app.models.GameData;
import com.eltelor.catchphrase.app.models.PlayerData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GameData and PlayerData read from the receiver's JSON. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    /**
     * A prefix without the closing brace; each test appends the remaining keys and the '}'.
     */
    private static final String TEAMS = "{'teams':[{'team_name':'Blue','round_score':4,'rounds_won':2,"
            + "'skip_disabled':true},{'team_name':'Red','round_score':1,'rounds_won':3,'skip_disabled':false}],"
            + "'current_team':'Red'";

    @Test
    public void fullJson() throws Exception {
        GameData data = new GameData(new JSONObject(TEAMS + ",'winning_team':'Red','round_time_remaining':42,"
                + "'start_time_remaining':3,'phrase':'Snowman'}"));
        assertEquals(2, data.getPlayers().size());
        GameData.GamePlayerData blue = data.getPlayers().get(0);
        assertEquals("Blue", blue.getPlayerName());
        assertEquals(4, blue.getRoundScore());
        assertEquals(2, blue.getRoundsWon());
        assertTrue(blue.isSkipDisabled());
        assertEquals(3, data.getPlayers().get(1).getRoundsWon());
        assertEquals("Red", data.getCurrentTeam());
        assertEquals("Red", data.getWinningTeam());
        assertEquals(42, data.getRoundTimeRemaining());
        assertEquals(3, data.getStartTimeRemaining());
        assertEquals("Snowman", data.getPhrase());
        // Round-trips through Java serialization, so GameData and its players must be
        // Serializable.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(data);
        GameData copy = (GameData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Blue", copy.getPlayers().get(0).getPlayerName());
        assertEquals("Blue", new PlayerData(new JSONObject("{'team_name':'Blue'}")).getPlayerName());
    }

    @Test
    public void missingKeyKeepsTheFieldsReadBeforeIt() throws Exception {
        // winning_team is missing, so round_time_remaining, though present, reads 0: only the
        // fields before the missing key are kept.
        GameData data = new GameData(new JSONObject(TEAMS + ",'round_time_remaining':42}"));
        assertEquals("Blue", data.getPlayers().get(0).getPlayerName());
        assertEquals("Red", data.getCurrentTeam());
        assertNull(data.getWinningTeam());
        assertEquals(0, data.getRoundTimeRemaining());
        // round_score is missing, so rounds_won after it reads 0 instead of 2.
        GameData.GamePlayerData team = new GameData(new JSONObject(
                "{'teams':[{'team_name':'Blue','rounds_won':2}]}")).getPlayers().get(0);
        assertEquals("Blue", team.getPlayerName());
        assertEquals(0, team.getRoundsWon());
        // PlayerData gives "" for a missing name, where GameData gives null.
        assertEquals("", new PlayerData(new JSONObject("{}")).getPlayerName());
    }

    @Test
    public void nullJson() {
        // Null input still yields two players, both with null names.
        GameData data = new GameData(null);
        assertEquals(2, data.getPlayers().size());
        assertNull(data.getPlayers().get(0).getPlayerName());
        assertNull(data.getCurrentTeam());
        assertEquals(0, data.getRoundTimeRemaining());
        assertEquals("", new PlayerData(null).getPlayerName());
    }
}
