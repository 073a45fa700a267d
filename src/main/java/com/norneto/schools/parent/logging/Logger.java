package com.norneto.schools.parent.logging;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log; errors are uploaded too. Messages without a tag go under
 * DEFAULT_TAG.
 */
public class Logger {

    public static final String DEFAULT_TAG = "norneto.p";

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String message) {
        info(DEFAULT_TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String message) {
        error(DEFAULT_TAG, message);
    }

    /**
     * Also uploads the error to the school's error log, from a thread of its own so that no
     * caller waits for the network.
     */
    public static void error(final String tag, final String message) {
        Log.e(tag, String.valueOf(message));
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogExceptionHandler.sendErrorSync(tag + " - " + message);
            }
        }).start();
    }
}
