/*
 * Static logging entry points for an int, a message or an exception, optionally with a Context.
 * Every body is empty, so each call returns at once with no output.
 */
package com.ixsavan.trive.domain.loggers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Logger {
    private static final String TAG = "TAG_Trive";

    private Logger() {

    }

    public static void log(int i){
    }

    public static void log(@Nullable String message) {
    }

    public static void log(@Nullable Exception exception) {
    }

    public static void log(@Nullable Exception exception, @NonNull Context context) {
    }
}
