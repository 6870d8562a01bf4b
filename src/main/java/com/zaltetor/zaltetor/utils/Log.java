/*
 * Static pass-throughs to android.util.Log with the same tag, message and throwable, for warning
 * and error levels only.
 */
package com.zaltetor.zaltetor.utils;

/**
 * The app's log calls, handed on to android.util.Log.
 */
public final class Log {
    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
