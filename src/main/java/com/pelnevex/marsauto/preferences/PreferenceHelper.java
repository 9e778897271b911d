/*
 * Static store for app state in one private SharedPreferences file, plus shared key names, status
 * codes and input-validation patterns. Simple values go through the typed setPreferenceValue
 * overloads and their getters, which return "", -1 or false for missing keys. The registration,
 * hierarchy and index models are written as Gson JSON strings under fixed keys and parsed back on
 * read, giving null when nothing usable is stored. Every write calls commit, so the value is on
 * disk before the setter returns, and removeSharedPrefrance wipes all keys at once.
 */
package com.pelnevex.marsauto.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelnevex.marsauto.models.HierarchyModule;
import com.pelnevex.marsauto.models.IndexResponseModel;
import com.pelnevex.marsauto.models.RegistrationResponseModel;

import java.util.regex.Pattern;

public class PreferenceHelper {
    static final String TAG = "PreferencesHelper";

    /**
     * Every accessor opens the file by this name, so renaming it would make the values stored
     * earlier unreachable.
     */
    public static final String PREFERENCESNAME = "ACBook";

    public static final String IS_LOGIN = "IS_LOGIN";

    /**
     * Status codes stored as ints. A missing key reads back as -1 from getIntPreferenceValue,
     * which differs from all four codes.
     */
    public static final int APP_STATUS_NEW = 0;
    public static final int APP_STATUS_ACTIVE = 1;
    public static final int APP_STATUS_REGISTERED = 2;
    public static final int APP_STATUS_DEACTIVE = 3;

    /**
     * Keys under which whole models are kept as JSON text.
     */
    public static final String USER_DETAILS = "userDetails";
    public static final String HIERARCHEY_DETAILS = "hierarcheyDetails";
    public static final String INDEX_DETAILS = "indexDetails";

    public static final String IS_REGISTERED = "IS_REGISTERED";
    public static final String Lang_ID = "Lang_ID";
    public static final String Lang_ID_changed = "Lang_ID_changed";
    public static final String UPDATE_AVAILABLE = "UPDATE_AVAILABLE";

    public static final String END_DATE = "END_DATE";
    public static final String NO_INTERNET_MSG = "Please check your network connection and try again.";

    public static final String APP_TAG = "ACBook";

    public static final Pattern EMAIL_VALIDATION_PATTERN = Pattern.compile("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]{2,6}+$"); // Email Pattern
    /**
     * Has no anchors, so whether spaces or digits are rejected depends on the caller using
     * matches() rather than find().
     */
    public static final Pattern NAME_VALIDATION_PATTERN = Pattern.compile("[a-zA-Z]+"); // Name Pattern
    /**
     * Exactly ten digits with a non-zero first digit: "9876543210" matches and "0123456789" fails.
     */
    public static final Pattern MOBILE_VALIDATION_PATTERN = Pattern.compile("^[1-9][0-9]{9}$"); //Phone No. Pattern
    public static final Pattern DIGIT_VALIDATION_PATTERN = Pattern.compile("[0-9]+"); // only digit pattern
    /**
     * Accepts Unicode letters, spaces, dots, apostrophes and hyphens, with the final "-" taken
     * literally, so "Ab C-d" matches and a string with a digit does not.
     */
    public static final Pattern USERNAME_PATTERN = Pattern.compile("^[\\p{L} .'-]+$");

    public static Context context;

    /**
     * clear() drops every key, including IS_LOGIN and the stored models, in one synchronous
     * commit.
     */
    public static void removeSharedPrefrance(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }

    /**
     * Int, string and boolean values share one key space, so reading a key with the wrong typed
     * getter makes SharedPreferences throw ClassCastException.
     */
    public static void setPreferenceValue(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setPreferenceValue(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setPreferenceValue(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key yields the empty string, never null.
     */
    public static String getStringPreferenceValue(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    public static int getIntPreferenceValue(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        return pref.getInt(key, -1);
    }

    public static boolean getBooleanPreferenceValue(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    /**
     * The JSON and the IS_LOGIN flag go into the same commit, so both are stored together.
     */
    public static void setRegistrationDetails(Context context, RegistrationResponseModel loginDetails) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(loginDetails);
        editor.putString(USER_DETAILS, json);
        editor.putBoolean(IS_LOGIN, true);
        editor.commit();
    }

    /**
     * Parse errors are caught and printed, so the result is null when the key is absent or the
     * stored text fails to parse, and callers must check for null.
     */
    public static RegistrationResponseModel getRegistrationDetails(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        RegistrationResponseModel obj = null;
        try {
            Gson gson = new Gson();
            String json = pref.getString(USER_DETAILS, "");
            obj = gson.fromJson(json, RegistrationResponseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The whole HierarchyModule is stored as JSON, replacing any earlier copy under
     * HIERARCHEY_DETAILS.
     */
    public static void setHierarchey(Context context, HierarchyModule hierarchyModule) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(hierarchyModule);
        editor.putString(HIERARCHEY_DETAILS, json);
        editor.commit();
    }

    /**
     * Like getRegistrationDetails, this returns null instead of throwing when the stored JSON is
     * missing or unparsable.
     */
    public static HierarchyModule getHierarchey(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        HierarchyModule obj = null;
        try {
            Gson gson = new Gson();
            String json = pref.getString(HIERARCHEY_DETAILS, "");
            obj = gson.fromJson(json, HierarchyModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The whole index model is stored as one JSON string, replacing any earlier value under
     * INDEX_DETAILS.
     */
    public static void setIndex(Context context, IndexResponseModel IndexResponseModel) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(IndexResponseModel);
        editor.putString(INDEX_DETAILS, json);
        editor.commit();
    }

    /**
     * Returns null when INDEX_DETAILS is absent or fails to parse, since exceptions are caught and
     * printed.
     */
    public static IndexResponseModel getIndex(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        IndexResponseModel obj = null;
        try {
            Gson gson = new Gson();
            String json = pref.getString(INDEX_DETAILS, "");
            obj = gson.fromJson(json, IndexResponseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * This does the same as the boolean setPreferenceValue, writing under a caller-given key in
     * the same file.
     */
    public static void setRememberMe(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * An unset key reads as false.
     */
    public static boolean getRememberMeValue(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    /**
     * Identical in effect to setRememberMe, so the two share values when called with the same key.
     */
    public static void setPayWithoutQr(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * An unset key reads as false.
     */
    public static boolean getPayWithoutQr(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCESNAME,
                Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    /**
     * More shared key and label strings. Keys address entries only by their text, so two constants
     * with equal text would share one stored value.
     */
    public static final String EXTRA_PARAM_RESULT_KEY = "extra_param_result_key";
    public static final String UPDATE_DATE = "update_date";
    public static final String SUB_UNIT = "Subunit";
    public static final String UNIT = "Unit";
    public static final String MODULE = "Module";

    public static final String SCROLL_POSITION = "scroll_position";
    public static final String IS_BOOKMARKED = "is_bookmarked";
    public static final String UPDATE_RECEIVER = "UPDATE_RECEIVER";
}
