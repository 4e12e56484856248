/*
 * Holds app-wide constants and, once init has run, display strings from resources plus the phrase
 * list read from a bundled CSV asset. Until init is called the string fields are null and
 * sCatchPhrases is an empty list. readCsv tolerates bad input: a line that cannot be parsed is
 * logged and skipped. If the asset cannot be opened or read, the phrases gathered so far are
 * returned instead of an exception.
 */
package com.eltelor.catchphrase.app;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.eltelor.catchphrase.app.utils.CPLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static final String TAG = Constants.class.getSimpleName();
    public static final boolean IS_MODE_A = false;
    public static final boolean LOG = true;
    public static final boolean IS_ANDROID_JELLY_BEAN_MR2_OR_ABOVE = Build.VERSION.SDK_INT >= 18;
    public static final String CHROMECAST_MESSAGE_NAMESPACE = "urn:x-cast:com.eltelor.catchphrase.cast";
    public static final String CATCH_PHRASE_SKU = "unlock_all";
    /**
     * All parts are compile-time constant strings, so this concatenation is fixed at compile time
     * even though the parts are declared below it. The joining order is A, O, J, Y, C, X, R, not
     * the order of declaration.
     */
    public static final String PUBLIC_LICENSE_KEY = Constants.PLK_A + Constants.PLK_O + Constants.PLK_J + Constants.PLK_Y + Constants.PLK_C + Constants.PLK_X + Constants.PLK_R;
    public static final int MAX_TOKENS = 3;

    // Avatar Names
    public static String sAvatarOptimusPrime;
    public static String sAvatarBumblebee;
    public static String sAvatarMrPotatoHead;
    public static String sAvatarMrsPotatoHead;
    public static String sAvatarPinkiePie;
    public static String sAvatarRainbowDash;

    // More Games Options
    public static String sMoreGamesConnectFour;
    public static String sMoreGamesMonopoly;
    public static String sMoreGamesScrabble;
    public static String sMoreGamesSimon;

    /**
     * Starts empty and is replaced, not appended to, each time init runs.
     */
    public static List<String> sCatchPhrases = new ArrayList<>();

    // Activity Types
    public static final int HOME = 0;
    public static final int PLAYER_NAME = 1;
    public static final int LOBBY = 2;
    public static final int CATCH_PHRASE = 3;
    public static final int PAUSE = 4;
    public static final int DROPPED = 5;
    public static final int TUTORIAL = 6;
    public static final int PASS_N_PLAY = 7;
    public static final int PNP_TUTORIAL = 8;
    public static final int PURCHASE = 9;
    public static final int SETTINGS = 10;

    public static final String PLK_J = "Gn2brwD45Hc0994ByGdOdgoUfBQ4ZaGxeZK3JAIDY52/8JEqlPKFuZBChH2";
    public static final String PLK_A = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjgB";
    public static final String PLK_R = "eiMQR+zV0naQdPolZbFQuIldyVMdriufnTsD9OFLQIDAQAB";
    public static final String PLK_C = "shaHuCR+XpJY4/jymL3xeB/It7fwMBAmsVHmX8koT/GmdYvctkZ+58qtRjNSCJR1yDoiTb+ea";
    public static final String PLK_O = "8kokT3lwx+lurifXdHxx5rbt0YGv4XOqKlvLuPtRVSE+Fq91Z";
    public static final String PLK_Y = "b5xny9CJj1V85s5XddSxvz3inpZ8QYjvCDQy9ZGidwumYMNMKTG+0YfPjJLrOWTrs+XdMeouq/Fl";
    public static final String PLK_X = "3cG2E83fLMFNUZrd3JgwQ5QtyhpO3MwvO7cef0nGx";

    public static void init(Context context) {
        Resources res = context.getResources();

        //Avatar Names
        sAvatarOptimusPrime = res.getString(R.string.avatar_optimus_prime);
        sAvatarBumblebee = res.getString(R.string.avatar_bumblebee);
        sAvatarMrPotatoHead = res.getString(R.string.avatar_mr_potato_head);
        sAvatarMrsPotatoHead = res.getString(R.string.avatar_mrs_potato_head);
        sAvatarPinkiePie = res.getString(R.string.avatar_pinkie_pie);
        sAvatarRainbowDash = res.getString(R.string.avatar_rainbow_dash);

        // More Games Options
        sMoreGamesConnectFour = res.getString(R.string.connect_four);
        sMoreGamesMonopoly = res.getString(R.string.monopoly);
        sMoreGamesScrabble = res.getString(R.string.scrabble);
        sMoreGamesSimon = res.getString(R.string.simon);

        // A failed or partial read still leaves a usable list, possibly empty.
        sCatchPhrases = readCsv(context);
    }

    public static List<String> readCsv(Context context) {
        List<String> phrases = new ArrayList<>();
        final AssetManager assetManager = context.getAssets();
        // Both the reader and the asset stream are closed when the try ends, on either path.
        try (final InputStream file = assetManager.open("catch_phrase_dictionary.csv");
             BufferedReader reader = new BufferedReader(new InputStreamReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    // A quoted line yields the text between its first two quotes, so commas inside
                    // the phrase survive: "Hello, world",x splits into "", "Hello, world" and
                    // ",x", keeping the second. An unquoted line keeps the text before its first
                    // comma, so apple,fruit gives apple, and an empty line adds an empty phrase.
                    if (line.contains("\"")) {
                        phrases.add(line.split("\"")[1]);
                    } else {
                        phrases.add(line.split(",")[0]);
                    }
                } catch (IndexOutOfBoundsException e) {
                    CPLog.e(TAG, "There was a problem parsing the phrase: " + line, e);
                }
            }
        } catch (IOException e) {
            CPLog.e(TAG, "Could not load catch phrases from dictionary.", e);
        }
        return phrases;
    }

}
