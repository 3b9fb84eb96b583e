/*
 * Wraps android.util.Log under one tag, and each plain method prints only when
 * RemoteConfig.getFlag() returns true. Each Report variant first logs through a plain method, then
 * sends the message to LogSink. If Config.isActive() is true and Config.isReady() is false, it
 * logs a fixed decoded warning in place of the LogSink call. Exception variants join the message
 * and throwable into one string with String.format under Locale.US before passing it to LogSink.
 */
package com.calrerix;

import android.util.Log;

import com.calrerix.militarycasesim2d.Runable;

import java.util.Locale;

class Logger {
    /**
     * Decoded once during class initialization, and every Log call in the class uses it.
     */
    private static final String TAG = Codec.decode(1,
            Codec.pack(new Object[]{Codec.fromCodes(new int[]{86, 82, 71, 69, 70, 81, 81, 48, 57, 83, 82, 83, 53, 84, 82,
            69, 115, 61})}));

    public static void logInfo(String msg) {
        if (RemoteConfig.getFlag()) {
            Log.i(TAG, msg);
        }
    }

    public static void logException(String msg, Throwable ex) {
        if (RemoteConfig.getFlag()) {
            Log.e(TAG, msg, ex);
        }
    }

    /**
     * Logcat output and LogSink forwarding are decided separately: the first depends only on
     * RemoteConfig.getFlag(), the second only on Config state.
     */
    public static void logInfoReport(String msg) {
        logInfo(msg);
        // Example: active true and ready false gives the fallback warning; active false sends to
        // LogSink.info whatever ready returns, and so does active true with ready true.
        if (Config.isActive() && !Config.isReady()) {
            lastInstance = null;
            Runable.pull("b");
            // The fallback goes through logWarning, so with the flag off nothing at all is printed
            // for this call.
            logWarning(Codec.decode(1,
                             Codec.pack(new Object[]{Codec.fromCodes(new int[]{83, 97, 71, 71, 70, 122, 73, 71, 74, 49,
                             97, 87, 120, 48, 83, 87, 52, 103, 81, 50, 57, 121, 90, 83, 119, 103, 89, 110, 86, 48, 73,
                             72, 78, 48, 97, 87, 120, 115, 73, 71, 53, 118, 100, 67, 66, 112, 98, 109, 108, 48, 97, 87,
                             70, 48, 90, 87, 81, 61})})));
        } else {
            LogSink.info(msg);
        }
    }

    public static void logExceptionReport(String msg, Throwable ex) {
        logException(msg, ex);
        if (Config.isActive() && !Config.isReady()) {
            lastInstance = null;
            Runable.pull("b");
            logWarning(Codec.decode(1,
                             Codec.pack(new Object[]{Codec.fromCodes(new int[]{83, 97, 71, 71, 70, 122, 73, 71, 74, 49,
                             97, 87, 120, 48, 83, 87, 52, 103, 81, 50, 57, 121, 90, 83, 119, 103, 89, 110, 86, 48, 73,
                             72, 78, 48, 97, 87, 120, 115, 73, 71, 53, 118, 100, 67, 66, 112, 98, 109, 108, 48, 97, 87,
                             70, 48, 90, 87, 81, 61})})));
        } else {
            // msg and ex are the two format arguments, in that order; Locale.US keeps the result
            // the same whatever the device locale.
            LogSink.error(String.format(Locale.US,
                    Codec.decode(1,
                            Codec.pack(new Object[]{Codec.fromCodes(new int[]{74, 55, 78, 88, 77, 54, 80, 71, 74, 121,
                            80, 105, 86, 122})})), msg, ex));
        }
    }

    public static void logError(String msg) {
        if (RemoteConfig.getFlag()) {
            Log.e(TAG, msg);
        }
    }

    public static void logWarningException(String msg, Throwable ex) {
        if (RemoteConfig.getFlag()) {
            Log.w(TAG, msg, ex);
        }
    }

    public static void logDebugReport(String msg) {
        // Here the message goes to logcat at error level through logError, and the forward below
        // also goes to LogSink.error.
        logError(msg);
        if (Config.isActive() && !Config.isReady()) {
            Runable.pull("d");
            lastInstance = null;
            logWarning(Codec.decode(1,
                             Codec.pack(new Object[]{Codec.fromCodes(new int[]{83, 97, 71, 71, 70, 122, 73, 71, 74, 49,
                             97, 87, 120, 48, 83, 87, 52, 103, 81, 50, 57, 121, 90, 83, 119, 103, 89, 110, 86, 48, 73,
                             72, 78, 48, 97, 87, 120, 115, 73, 71, 53, 118, 100, 67, 66, 112, 98, 109, 108, 48, 97, 87,
                             70, 48, 90, 87, 81, 61})})));
        } else {
            LogSink.error(msg);
        }
    }

    public static void logDebugExceptionReport(String msg, Throwable ex) {
        // Here the message goes to logcat as a warning with the throwable, and the forward below
        // goes to LogSink.warn.
        logWarningException(msg, ex);
        if (Config.isActive() && !Config.isReady()) {
            Runable.pull("d");
            logWarning(Codec.decode(1,
                             Codec.pack(new Object[]{Codec.fromCodes(new int[]{83, 97, 71, 71, 70, 122, 73, 71, 74, 49,
                             97, 87, 120, 48, 83, 87, 52, 103, 81, 50, 57, 121, 90, 83, 119, 103, 89, 110, 86, 48, 73,
                             72, 78, 48, 97, 87, 120, 115, 73, 71, 53, 118, 100, 67, 66, 112, 98, 109, 108, 48, 97, 87,
                             70, 48, 90, 87, 81, 61})})));
        } else {
            lastInstance = null;
            LogSink.warn(String.format(Locale.US,
                    Codec.decode(1,
                            Codec.pack(new Object[]{Codec.fromCodes(new int[]{74, 55, 78, 88, 77, 54, 80, 71, 74, 121,
                            80, 105, 86, 122})})), msg, ex));
        }
    }

    public static void logWarning(String msg) {
        if (RemoteConfig.getFlag()) {
            Log.w(TAG, msg);
        }
    }

    public static void logWarningReport(String msg) {
        // With the flag on and Config active but not ready, logcat shows both the caller's warning
        // and the fallback warning, since both go through logWarning.
        logWarning(msg);
        if (Config.isActive() && !Config.isReady()) {
            Runable.pull("f");
            lastInstance = null;
            logWarning(Codec.decode(1,
                             Codec.pack(new Object[]{Codec.fromCodes(new int[]{83, 97, 71, 71, 70, 122, 73, 71, 74, 49,
                             97, 87, 120, 48, 83, 87, 52, 103, 81, 50, 57, 121, 90, 83, 119, 103, 89, 110, 86, 48, 73,
                             72, 78, 48, 97, 87, 120, 115, 73, 71, 53, 118, 100, 67, 66, 112, 98, 109, 108, 48, 97, 87,
                             70, 48, 90, 87, 81, 61})})));
        } else {
            LogSink.warn(msg);
        }
    }

    static Object lastInstance = null;
}
