/*
 * Sends analytics events through the Localytics library from a one-value enum singleton. Each
 * public send method picks an event tag and zero, one or two attributes, and turns numbers into
 * strings. It then passes them to the private sendEvent overloads, which all end in
 * Localytics.tagEvent. Attributes are built in one static map that is cleared and refilled for
 * each event, so no event carries values from the one before it. Purchase state is reported
 * separately, as a custom dimension rather than an event.
 */
package com.eltelor.catchphrase.app.utils;

import android.text.TextUtils;

import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

public enum AnalyticsUtils {
    INSTANCE;

    /**
     * Values that callers pass in as the game mode or source attribute; the tags and labels below
     * are private to this class.
     */
    public static final String ATTRIBUTE_GAME_MODE_PASS_N_PLAY = "passAndPlay";
    public static final String ATTRIBUTE_GAME_MODE_CAST_STANDARD = "castClassic";
    public static final String ATTRIBUTE_GAME_MODE_CAST_FREE_FOR_ALL = "castFreeForAll";
    public static final String ATTRIBUTE_GAME_STATE_PAUSED = "Paused";
    public static final String ATTRIBUTE_GAME_STATE_DROPPED = "Dropped";
    public static final String ATTRIBUTE_IN_APP_MARKETING = "inAppMarketing";
    public static final String ATTRIBUTE_PURCHASE_SCREEN = "purchaseScreen";
    public static final String ATTRIBUTE_PUSH_NOTIFICATION = "pushNotification";

    private static final String TAG_START = "StartGame";
    private static final String TAG_CAST_CONNECTED = "CastConnected";
    private static final String TAG_DROPPED_CONNECTION = "NetworkDroppedConnection";
    private static final String TAG_CONNECTION_FAILED = "CastConnectionFailure";
    private static final String TAG_NO_CAST_DEVICE = "NoCastDeviceFound";
    private static final String TAG_NUMBER_OF_CAST_DEVICES = "NumberOfCastDevicesFound";
    private static final String TAG_RECEIVER_LOAD_DURATION = "GameLoaded";
    private static final String TAG_TUTORIAL_DURATION = "Tutorial";
    private static final String TAG_SELECTED_AVATAR = "SelectedAvatar";
    private static final String TAG_CORRECT_GUESS = "GotIt";
    private static final String TAG_SKIP = "SkipIt";
    private static final String TAG_QUIT = "QuitGame";
    private static final String TAG_GAME_OVER = "GameOver";
    private static final String TAG_PAUSE = "PauseGame";
    private static final String TAG_VOLUME_ADJUSTMENT = "VolumeAdjust";
    private static final String TAG_PURCHASE = "Purchase";

    private static final String ATTRIBUTE_LABEL_INFO_FOR_EACH_APP_LINK = "Info for each app link";
    private static final String ATTRIBUTE_LABEL_PURCHASE_WHERE_FROM = "Where from";
    private static final String ATTRIBUTE_LABEL_PURCHASE_SOURCE = "source";
    private static final String ATTRIBUTE_LABEL_GAME_MODE = "mode";
    private static final String ATTRIBUTE_LABEL_ATTEMPTS_COUNT = "attempts";
    private static final String ATTRIBUTE_LABEL_NUMBER_OF_DEVICES = "count";
    private static final String ATTRIBUTE_LABEL_GAME_LOADED_WAIT_DURATION = "waitDuration";
    private static final String ATTRIBUTE_LABEL_TUTORIAL_TIME_BEFORE_DISMISSED = "duration";
    private static final String ATTRIBUTE_LABEL_SELECTED_AVATAR = "name";
    private static final String ATTRIBUTE_LABEL_PHRASE = "phrase";
    private static final String ATTRIBUTE_LABEL_VOLUME_ADJUSTMENT = "volumeChange";
    private static final String ATTRIBUTE_LABEL_ROUNDS_COUNT = "roundsCount";
    private static final String ATTRIBUTE_LABEL_PURCHASED_CUSTOM_DIMENSION = "Dim";
    private static final String ATTRIBUTE_LABEL_ENERGY_COUNT = "energyCount";

    /**
     * Index of the custom dimension that holds the purchase state, set to "Purchased" or "Unpaid".
     */
    private static final int CUSTOM_DIMENSION_PURCHASED = 0;
    private static final String CUSTOM_DIMENSION_VALUE_PURCHASED = "Purchased";
    private static final String CUSTOM_DIMENSION_VALUE_UNPAID = "Unpaid";

    /**
     * Shared by every event method; its contents only belong to the current event between a clear
     * and the tagEvent call that follows it.
     */
    private static final Map<String, String> mMap = new HashMap<>();

    public void setCustomDimensionPurchased(boolean purchased) {
        final String value = purchased ? CUSTOM_DIMENSION_VALUE_PURCHASED : CUSTOM_DIMENSION_VALUE_UNPAID;
        Localytics.setCustomDimension(CUSTOM_DIMENSION_PURCHASED, value);
    }

    public void sendEventStart(String gameMode) {
        sendEvent(TAG_START, ATTRIBUTE_LABEL_GAME_MODE, gameMode);
    }

    public void sendEventCastConnected() {
        sendEvent(TAG_CAST_CONNECTED);
    }

    public void sendEventDroppedConnection() {
        sendEvent(TAG_DROPPED_CONNECTION);
    }

    /**
     * The count becomes a string attribute, so 3 attempts is sent as attempts = "3".
     */
    public void sendEventConnectionFailed(int connectFailureAttempts) {
        sendEvent(TAG_CONNECTION_FAILED, ATTRIBUTE_LABEL_ATTEMPTS_COUNT, String.valueOf(connectFailureAttempts));
    }

    public void sendEventNoCastDevice(int noCastDeviceFoundCount) {
        sendEvent(TAG_NO_CAST_DEVICE, ATTRIBUTE_LABEL_ATTEMPTS_COUNT, String.valueOf(noCastDeviceFoundCount));
    }

    public void sendEventNumberOfCastDevices(int numberOfCastDevices) {
        sendEvent(TAG_NUMBER_OF_CAST_DEVICES, ATTRIBUTE_LABEL_NUMBER_OF_DEVICES, String.valueOf(numberOfCastDevices));
    }

    public void sendEventReceiverLoadDuration(long waitDurationInSeconds) {
        sendEvent(TAG_RECEIVER_LOAD_DURATION, ATTRIBUTE_LABEL_GAME_LOADED_WAIT_DURATION, String.valueOf(waitDurationInSeconds));
    }

    public void sendEventTutorialDuration(long tutorialDuration) {
        sendEvent(TAG_TUTORIAL_DURATION, ATTRIBUTE_LABEL_TUTORIAL_TIME_BEFORE_DISMISSED, String.valueOf(tutorialDuration));
    }

    public void sendEventSkip(String phrase) {
        sendEvent(TAG_SKIP, ATTRIBUTE_LABEL_PHRASE, phrase);
    }

    public void sendEventCorrectGuess(String phrase) {
        sendEvent(TAG_CORRECT_GUESS, ATTRIBUTE_LABEL_PHRASE, phrase);
    }

    public void sendEventSelectedAvatar(String avatarName) {
        sendEvent(TAG_SELECTED_AVATAR, ATTRIBUTE_LABEL_SELECTED_AVATAR, avatarName);
    }

    /**
     * Builds its two attributes itself, for example mode "passAndPlay" and roundsCount "4",
     * because the single-attribute path carries only one.
     */
    public void sendEventQuit(String mode, int roundsCount) {
        mMap.clear();
        mMap.put(ATTRIBUTE_LABEL_GAME_MODE, mode);
        mMap.put(ATTRIBUTE_LABEL_ROUNDS_COUNT, String.valueOf(roundsCount));
        sendEvent(TAG_QUIT, mMap);
    }

    public void sendEventGameOver(String gameMode) {
        sendEvent(TAG_GAME_OVER, ATTRIBUTE_LABEL_GAME_MODE, gameMode);
    }

    public void sendEventPause(String gameMode) {
        sendEvent(TAG_PAUSE, ATTRIBUTE_LABEL_GAME_MODE, gameMode);
    }

    /**
     * String.valueOf on a double keeps the decimal part, so 0.5 is sent as "0.5" and 1 as "1.0".
     */
    public void sendEventVolumeAdjustment(double volumeAdjustment) {
        sendEvent(TAG_VOLUME_ADJUSTMENT, ATTRIBUTE_LABEL_VOLUME_ADJUSTMENT, String.valueOf(volumeAdjustment));
    }

    /**
     * Reads the token count from AppPrefs, so AppPrefs.init must have run first; the source
     * attribute here is always purchaseScreen.
     */
    public void sendEventTokenCountOnPurchase() {
        mMap.clear();
        mMap.put(ATTRIBUTE_LABEL_PURCHASE_SOURCE, ATTRIBUTE_PURCHASE_SCREEN);
        mMap.put(ATTRIBUTE_LABEL_ENERGY_COUNT, String.valueOf(
                AppPrefs.INSTANCE.getTokenCount()));
        sendEvent(TAG_PURCHASE, mMap);
    }

    /**
     * Events without attributes still send an empty map, not null, because makeMap runs with a
     * null label and only clears the map.
     */
    private void sendEvent(String tag) {
        sendEvent(tag, null, null);
    }

    private void sendEvent(String tag, String attributeLabel, String attribute) {
        makeMap(attributeLabel, attribute);
        sendEvent(tag, mMap);
    }

    private void sendEvent(String tag, Map map) {
        Localytics.tagEvent(tag, map);
    }

    /**
     * A null or empty label adds nothing. A non-empty label is stored even when its value is null,
     * so sendEventSkip(null) sends phrase mapped to null.
     */
    private void makeMap(String attributeLabel, String attribute) {
        mMap.clear();
        if (!TextUtils.isEmpty(attributeLabel)) {
            mMap.put(attributeLabel, attribute);
        }
    }
}
