/*
 * Batches outgoing game messages and flushes them on a repeating timer. setTypedMessage queues one
 * message per type. Each handleMessage sends the queue through MessageSender and schedules the
 * next tick after getMessageSendDelay. onPause and onResume stop and restart the loop, and the
 * loop only starts ticking once onResume is called.
 */
package com.eltelor.catchphrase.app.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handler that manages when messages are sent.
 */
public class SendMessageHandler extends Handler {

    private static final int SEND_MESSAGE_HANDLER_ID = 0;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, JSONObject> mMessageMap = new HashMap<Integer, JSONObject>();

    private String mPlayerId;

    private MessageSender mMessageSender;

    public SendMessageHandler(MessageSender messageSender) {
        mMessageSender = messageSender;
    }

    @Override
    public void handleMessage(Message msg) {
        processMessages();
        sendEmptyMessageDelayed(SEND_MESSAGE_HANDLER_ID,
                mMessageSender.getMessageSendDelay());
    }

    private void processMessages() {
        for (JSONObject message : mMessageMap.values()) {
            // Every queued message goes to the player id from the latest setTypedMessage call.
            mMessageSender.sendMessage(mPlayerId, message);
        }
        mMessageMap.clear();
    }

    public void setTypedMessage(String playerId, int messageType,
            JSONObject message) {
        mPlayerId = playerId;
        mMessageMap.put(messageType, message);

    }

    public void onPause() {
        // Sends out all the messages.
        processMessages();
        // Flushes first so nothing queued is lost, then cancels the pending tick.
        removeMessages(SEND_MESSAGE_HANDLER_ID);
    }

    public void onResume() {
        sendEmptyMessageDelayed(SEND_MESSAGE_HANDLER_ID,
                mMessageSender.getMessageSendDelay());
    }

    public static interface MessageSender {
        public int getMessageSendDelay();

        public PendingResult<GameManagerClient.GameManagerResult> sendMessage(String playerId,
                JSONObject json);
    }

}
