/*
 * Checks that SendMessageHandler keeps only the latest message of each type and sends what it
 * holds either at once on onPause or on a timed loop started by onResume. The fake MessageSender
 * reports DELAY as its period and records "player:command" strings in mSent instead of sending
 * anything. Each test then compares mSent after driving the clock with AppRunner.idle.
 */
package com.eltelor.catchphrase.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltelor.catchphrase.app.utils.SendMessageHandler;
import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SendMessageHandler: the latest message of each type, sent on pause or every delay. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageHandlerTest {
    /**
     * The period the fake sender reports; the tests idle in multiples of it, e.g. DELAY * 4 = 200.
     */
    private static final int DELAY = 50;
    private final List<String> mSent = new ArrayList<>();
    private final SendMessageHandler mHandler = new SendMessageHandler(new SendMessageHandler.MessageSender() {
        @Override
        public int getMessageSendDelay() {
            return DELAY;
        }

        @Override
        public PendingResult<GameManagerClient.GameManagerResult> sendMessage(String playerId, JSONObject json) {
            mSent.add(playerId + ":" + json.optString("command"));
            return null;
        }
    });

    private void queue(int type, String command) throws Exception {
        mHandler.setTypedMessage("p1", type, new JSONObject().put("command", command));
    }

    @Test
    public void latestMessageOfATypeWins() throws Exception {
        // Type 0 is queued twice, so only got_it should go out beside the type 1 pause, giving two
        // sends.
        queue(0, "skip");
        queue(0, "got_it");
        queue(1, "pause");
        mHandler.onPause();
        assertEquals(2, mSent.size());
        assertTrue(mSent.contains("p1:got_it") && mSent.contains("p1:pause"));
    }

    @Test
    public void onPauseFlushesAtOnceAndStopsTheLoop() throws Exception {
        mHandler.onResume();
        queue(0, "skip");
        mHandler.onPause();
        assertEquals(List.of("p1:skip"), mSent);
        // This is queued after the pause, so four periods of idling must still add nothing to
        // mSent.
        queue(0, "got_it");
        AppRunner.idle(DELAY * 4);
        assertEquals(1, mSent.size());
    }

    @Test
    public void loopSendsEveryDelayAfterOnResume() throws Exception {
        queue(0, "skip");
        // Without onResume, two full periods pass with no send.
        AppRunner.idle(DELAY * 2);
        assertEquals(0, mSent.size());
        mHandler.onResume();
        // DELAY - 1 = 49 is one short of the first period; the next single tick brings it to 50
        // and the send.
        AppRunner.idle(DELAY - 1);
        assertEquals(0, mSent.size());
        AppRunner.idle(1);
        assertEquals(List.of("p1:skip"), mSent);
        queue(0, "got_it");
        AppRunner.idle(DELAY);
        assertEquals(List.of("p1:skip", "p1:got_it"), mSent);
        mHandler.onPause();
    }
}
