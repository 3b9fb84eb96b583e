/*
 * Maps each log level to the query name of an ErrorSink event, so info, warn and error lines all
 * reach Config.url through one private send.
 */
package com.calrerix;

import java.io.IOException;

/** Forwards a log line to the server at Config.url as <url>?<level>=<line>. */
class LogSink {
    public static void info(String line) {
        // For example, info("x") requests <url>?info=x.
        send("info", line);
    }

    public static void warn(String line) {
        send("warn", line);
    }

    public static void error(String line) {
        send("error", line);
    }

    // A failure to send goes to logcat and is never thrown into the caller.
    private static void send(String level, String line) {
        try {
            ErrorSink.sendEvent(level, line);
        } catch (IOException e) {
            Logger.logException("LogSink could not send", e);
        }
    }
}
