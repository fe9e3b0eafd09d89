/*
 * Keeps per-user settings and session values (first-use and UI flags, login state, ids, email,
 * tokens, language, unread count) as key/value pairs in the SharedPreferences returned by
 * Application.getPreferences(). Each getter and saver pair shares one literal key, so changing the
 * key in only one of them breaks the round trip. Every getter and saver wraps its preference
 * access in try/catch and passes any exception to Logger.log without rethrowing. After a failure a
 * getter returns its local initial value and a saver skips the write. clearPreferences wipes every
 * key and then writes the first-use flag back.
 */
package com.ixsavan.trive.data.storage;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixsavan.trive.Application;
import com.ixsavan.trive.domain.loggers.Logger;

public class UserStorage {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private UserStorage() {

    }

    public static boolean isFirstUse() {
        // This is what a failed read returns, and it differs from the missing-key default of true
        // below: a failed read reports not-first-use, while an absent key reports first use.
        boolean result = false;

        try {

            // An absent "first_use" key reads as true, so a fresh install counts as first use
            // until saveFirstUse(false) is stored.
            result = Application.getPreferences().getBoolean("first_use", true);

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveFirstUse(boolean value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putBoolean("first_use", value);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a getter called afterwards in the same process already sees the new
            // value.
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static boolean isForeground() {
        boolean result = false;

        try {

            // An absent key reads as true, but a read that throws leaves the false from the
            // initializer.
            result = Application.getPreferences().getBoolean("foreground", true);

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveForeground(boolean value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putBoolean("foreground", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static boolean hasRejectedCardboard() {
        boolean result = false;

        try {

            result = Application.getPreferences().getBoolean("cardboard", false);

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveRejectedCardboard(boolean value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putBoolean("cardboard", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static boolean isLoggedIn() {
        boolean result = false;

        try {

            // An absent key reads as false, so the user counts as logged out until
            // saveLoggedIn(true) is stored; a failed read also gives false.
            result = Application.getPreferences().getBoolean("logged_in", false);

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveLoggedIn(boolean value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putBoolean("logged_in", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @NonNull
    public static String getUserId() {
        // An empty string comes back both when no id is stored and when the read fails, so callers
        // cannot tell these cases apart.
        String result = "";

        try {

            result = Application.getPreferences().getString("user_id", "");

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveUserId(String value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putString("user_id", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @NonNull
    public static String getEmail() {
        String result = "";

        try {

            result = Application.getPreferences().getString("user_email", "");

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveEmail(String value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putString("user_email", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static boolean shouldRefreshGCM() {
        boolean result = false;

        try {

            result = Application.getPreferences().getBoolean("should_refresh_gcm", false);

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveShouldRefreshGCM(boolean value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putBoolean("should_refresh_gcm", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Nullable
    public static String getLanguage() {
        String result = "";

        try {

            result = Application.getPreferences().getString("LANGUAGE", "");

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveLanguage(String value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putString("LANGUAGE", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @NonNull
    public static String getUserToken() {
        String result = "";

        try {

            result = Application.getPreferences().getString("USER_TOKEN", "");

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveUserToken(String value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putString("USER_TOKEN", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @NonNull
    public static String getUserName() {
        String result = "";

        try {

            result = Application.getPreferences().getString("USER_NAME", "");

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveUserName(String value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putString("USER_NAME", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static int getUnreadNotifications() {
        int result = 0;

        try {

            // A missing count reads as 0, the same value a failed read returns.
            result = Application.getPreferences().getInt("USER_NOTIFICATIONS", 0);

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveUnreadNotifications(int value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putInt("USER_NOTIFICATIONS", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @NonNull
    public static String getPushToken() {
        String result = "";

        try {

            // An absent key yields "DEFAULT_PUSH_TOKEN", but a failed read yields the empty string
            // from the initializer, so the two cases return different values.
            result = Application.getPreferences().getString("PUSH_TOKEN", "DEFAULT_PUSH_TOKEN");

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void savePushToken(String value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putString("PUSH_TOKEN", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static boolean isStartedFromPush() {
        boolean result = false;

        try {

            result = Application.getPreferences().getBoolean("STARTED_FROM_PUSH", false);

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveStartedFromPush(boolean value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putBoolean("STARTED_FROM_PUSH", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public static boolean isYoutubeFullScreen() {
        boolean result = false;

        try {

            // An absent key reads as true; a read that throws returns false.
            result = Application.getPreferences().getBoolean("youtube_fullscreen", true);

        } catch (Exception e) {
            Logger.log(e);
        }

        return result;
    }

    public static void saveYoutubeFullScreen(boolean value) {
        try {

            SharedPreferences.Editor e = Application.getPreferences().edit();
            e.putBoolean("youtube_fullscreen", value);
            e.apply();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * There is no try/catch here, so an exception from getPreferences(), edit() or apply() reaches
     * the caller.
     */
    public static void clearPreferences() {

        SharedPreferences.Editor e = Application.getPreferences().edit();
        // clear() removes every key, including ids, tokens and flags, so afterwards each getter
        // returns its missing-key default.
        e.clear();
        e.apply();

        // Without this second edit, isFirstUse() would read the missing key as true after a clear
        // and report first use again. The clear is applied first, so this later write survives it.
        saveFirstUse(false);
    }
}
