/*
 * install must run before crashes are reported, because it saves the handler that was current at
 * that moment in defaultHandler. sendEvent is the path that every event takes to Config.url.
 */
package com.calrerix;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Sends events to the server at Config.url, and installs CrashReporter as the default handler. */
class ErrorSink {
    static boolean skipReport = false;
    static Thread.UncaughtExceptionHandler defaultHandler;

    /** Keeps the current default handler in defaultHandler and makes a new CrashReporter the default. */
    public static void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
    }

    /** Sends one event as a GET of <url>?<name>=<payload>, both URL-encoded. */
    public static void sendEvent(String name, String payload) throws IOException {
        // Config.url is used as it is, so it must end where the query begins. For example, name
        // "info" with payload "a b" gives <url>?info=a+b.
        HttpClient.fetchBytes(Config.url + "?" + URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
                + URLEncoder.encode(payload, StandardCharsets.UTF_8));
    }
}
