/*
 * Keeps per-device values in the default SharedPreferences, with keys built from fixed prefixes
 * plus ids. Every setter uses apply, so writes reach disk asynchronously but are visible to the
 * next read at once.
 */
package pl.ixtevel.ppruszkow.main.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import pl.ixtevel.ppruszkow.main.Config;

/**
 * The logged-in patrol, the answer drafts per place and the sent flags per patrol and place.
 */
public class PrefUtils {
    private static final String PREF_TEAM_NUMBER = "pref_team_number";
    private static final String PREF_ANSWER_TEAM_ID = "pref_answer_team_id_";
    private static final String PREF_ANSWER_TEXT = "pref_answer_text_";
    private static final String PREF_ANSWER_SENT = "pref_answer_sent_";

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getTeamNumber(Context context) {
        // Config.UNKNOWN_TEAM_ID means no patrol is logged in.
        return getPrefs(context).getInt(PREF_TEAM_NUMBER, Config.UNKNOWN_TEAM_ID);
    }

    public static void setTeamNumber(Context context, int teamNumber) {
        getPrefs(context).edit().putInt(PREF_TEAM_NUMBER, teamNumber).apply();
    }

    /**
     * Clears the whole default preferences file, including the login, every draft, every sent flag
     * and the strings written by PrefsManager.
     */
    public static void clearAll(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    public static int getAnswerTeamId(Context context, int placeId) {
        // The key is the prefix plus the place id, so place 12 reads "pref_answer_team_id_12"; an
        // unsaved place gives Config.UNKNOWN_TEAM_ID.
        return getPrefs(context).getInt(PREF_ANSWER_TEAM_ID + placeId, Config.UNKNOWN_TEAM_ID);
    }

    public static void setAnswerTeamId(Context context, int placeId, int teamId) {
        getPrefs(context).edit().putInt(PREF_ANSWER_TEAM_ID + placeId, teamId).apply();
    }

    public static String getAnswerText(Context context, int placeId) {
        // An unsaved draft reads as the empty string, never null.
        return getPrefs(context).getString(PREF_ANSWER_TEXT + placeId, "");
    }

    public static void setAnswerText(Context context, int placeId, String text) {
        getPrefs(context).edit().putString(PREF_ANSWER_TEXT + placeId, text).apply();
    }

    public static boolean getIsAnswerSent(Context context, int teamId, int placeId) {
        // The key joins team and place with an underscore, so team 5 and place 12 read
        // "pref_answer_sent_5_12". Unsent pairs read as false, and each patrol's flags stay
        // separate.
        return getPrefs(context).getBoolean(PREF_ANSWER_SENT + teamId + "_" + placeId, false);
    }

    public static void setIsAnswerSent(Context context, int teamId, int placeId, boolean isSent) {
        getPrefs(context).edit().putBoolean(PREF_ANSWER_SENT + teamId + "_" + placeId, isSent).apply();
    }
}
