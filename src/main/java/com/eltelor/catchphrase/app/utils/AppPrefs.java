/*
 * Keeps app settings and game state in one private SharedPreferences file, exposed through a
 * one-value enum singleton. init must run before any other instance method, since it creates both
 * the preferences object and the single editor that every setter reuses. Each typed getter pairs a
 * fixed key with a default that stands for "never set". The typed setters commit synchronously,
 * while the generic string save applies asynchronously. getWifiSsid is static and needs no init.
 */
package com.eltelor.catchphrase.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public enum AppPrefs {
    INSTANCE;

    private static final String PREFS_NAME = "com.eltelor.catchphrase.PREFERENCE_FILE_KEY";
    private static final String KEY_PLAYER_ID = "playerId";
    private static final String KEY_PLAYER_NAME = "playerName";
    private static final String KEY_CAN_SHOW_CAST_CLING = "canShowCastCling";
    private static final String KEY_LOBBY_STATUS_GAME_READY = "lobbyStatusGameReady";
    private static final String KEY_APPLICATION_START_TIME = "applicationStartTime";
    private static final String KEY_TUTORIAL_START_TIME = "tutorialStartTime";
    private static final String KEY_SELECTED_DEVICE = "selectedDevice";
    private static final String KEY_IS_THIS_DEVICE_A_PLAYER = "isThisDeviceAPlayer";
    private static final String KEY_START_TIME = "startTime";
    private static final String KEY_IS_FREE_FOR_ALL = "isFreeForAll";
    /**
     * The token count is stored under the key "energy", which AnalyticsUtils reports as
     * energyCount on purchase.
     */
    private static final String KEY_TOKEN_COUNT = "energy";
    private static final String KEY_IS_CONNECTED_TO_CAST = "isConnectedToCast";
    private static final String KEY_PRICE = "price";
    private static final String KEY_UNLOCKED = "unlocked";
    private static final String KEY_ROUNDS_COUNT = "roundsCount";
    private static final String KEY_LAST_VOLUME = "lastVolume";
    /**
     * Both are null until init runs; one editor instance is kept and reused for every write.
     */
    private SharedPreferences mSharedPrefs;
    private SharedPreferences.Editor mEditor;

    public void init(Context context) {
        mSharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPrefs.edit();
    }

    public void setPlayerId(String playerId) {
        mEditor.putString(KEY_PLAYER_ID, playerId).commit();
    }

    public String getPlayerId() {
        return mSharedPrefs.getString(KEY_PLAYER_ID, "");
    }

    public void setPlayerName(String playerName) {
        mEditor.putString(KEY_PLAYER_NAME, playerName).commit();
    }

    public String getPlayerName() {
        return mSharedPrefs.getString(KEY_PLAYER_NAME, "");
    }

    /**
     * Defaults to true, and the typed setter only ever writes false, so once cleared it stays
     * false.
     */
    public boolean canShowCastCling() {
        return mSharedPrefs.getBoolean(KEY_CAN_SHOW_CAST_CLING, true);
    }

    public void setCannotShowCastCling() {
        mEditor.putBoolean(KEY_CAN_SHOW_CAST_CLING, false).commit();
    }

    public void setLobbyStatusGameReady(boolean ready) {
        mEditor.putBoolean(KEY_LOBBY_STATUS_GAME_READY, ready).commit();
    }

    public boolean isLobbyStatusGameReady() {
        return mSharedPrefs.getBoolean(KEY_LOBBY_STATUS_GAME_READY, false);
    }

    /**
     * Stores the current wall-clock time in milliseconds; getApplicationStartTime reads it back to
     * measure elapsed time.
     */
    public void setApplicationStartTime() {
        mEditor.putLong(KEY_APPLICATION_START_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * If nothing was stored, this returns the current time, so now minus this value comes out
     * about 0 instead of the full epoch time.
     */
    public long getApplicationStartTime() {
        return mSharedPrefs.getLong(KEY_APPLICATION_START_TIME, System.currentTimeMillis());
    }

    public void setTutorialStartTime() {
        mEditor.putLong(KEY_TUTORIAL_START_TIME, System.currentTimeMillis()).commit();
    }

    public long getTutorialStartTime() {
        return mSharedPrefs.getLong(KEY_TUTORIAL_START_TIME, System.currentTimeMillis());
    }

    public void setIsFreeForAll(boolean isFreeForAll) {
        mEditor.putBoolean(KEY_IS_FREE_FOR_ALL, isFreeForAll).commit();
    }

    public boolean isFreeForAll(){
        return mSharedPrefs.getBoolean(KEY_IS_FREE_FOR_ALL,false);
    }

    public void setSelectedDevice(String selectedDevice) {
        mEditor.putString(KEY_SELECTED_DEVICE, selectedDevice).commit();
    }

    public String getSelectedDevice() {
        return mSharedPrefs.getString(KEY_SELECTED_DEVICE, "");
    }

    public void setIsThisDeviceAPlayer(boolean isThisDeviceAPlayer) {
        mEditor.putBoolean(KEY_IS_THIS_DEVICE_A_PLAYER, isThisDeviceAPlayer).commit();
    }

    public boolean isThisDeviceAPlayer() {
        return mSharedPrefs.getBoolean(KEY_IS_THIS_DEVICE_A_PLAYER, false);
    }

    /**
     * -1 means no start time has been stored.
     */
    public long getStartTime() {
        return mSharedPrefs.getLong(KEY_START_TIME, -1);
    }

    public void setStartTime(long startTime) {
        mEditor.putLong(KEY_START_TIME, startTime).commit();
    }

    public void setTokenCount(int tokenCount) {
        mEditor.putInt(KEY_TOKEN_COUNT, tokenCount).commit();
    }

    public int getTokenCount() {
        return mSharedPrefs.getInt(KEY_TOKEN_COUNT, 0);
    }

    public void setIsConnectedToCast(boolean connected) {
        mEditor.putBoolean(KEY_IS_CONNECTED_TO_CAST, connected).commit();
    }

    public boolean isConnectedToCast() {
        return mSharedPrefs.getBoolean(KEY_IS_CONNECTED_TO_CAST, false);
    }

    /**
     * Uses apply, so unlike the typed setters the write is asynchronous; a null value removes the
     * key instead of storing null.
     */
    public void saveStringToPreference(String key, String value) {
        if (value == null) {
            mEditor.remove(key).apply();
        } else {
            mEditor.putString(key, value).apply();
        }
    }

    public void setPrice(String price) {
        mEditor.putString(KEY_PRICE, price).commit();
    }

    public String getPrice() {
        return mSharedPrefs.getString(KEY_PRICE, "");
    }

    public boolean isUnlocked() {
        return mSharedPrefs.getBoolean(KEY_UNLOCKED, false);
    }

    /**
     * Only ever writes true; nothing here sets it back to false.
     */
    public void setIsUnlocked() {
        mEditor.putBoolean(KEY_UNLOCKED, true).commit();
    }

    public void setRoundsPlayed(int roundsPlayed) {
        mEditor.putInt(KEY_ROUNDS_COUNT, roundsPlayed).commit();
    }

    public int getRoundsPlayed() {
        return mSharedPrefs.getInt(KEY_ROUNDS_COUNT, 0);
    }

    /**
     * Defaults to 0 when no volume has been saved.
     */
    public float getLastVolume() {
        return mSharedPrefs.getFloat(KEY_LAST_VOLUME, 0);
    }

    public void setLastVolume(float lastVolume) {
        mEditor.putFloat(KEY_LAST_VOLUME, lastVolume).commit();
    }

    /**
     * Returns null when the key is absent.
     */
    public String getStringFromPreference(String key) {
        return getStringFromPreference(key, null);
    }

    public String getStringFromPreference(String key, String defaultValue) {
        return mSharedPrefs.getString(key, defaultValue);
    }

    /**
     * Static and independent of init. Returns null when WifiManager has no connection info, and
     * otherwise the SSID exactly as WifiInfo reports it.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo != null ? wifiInfo.getSSID() : null;
    }
}
