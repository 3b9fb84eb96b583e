/*
 * Static switches read through isActive and isReady, plus the base url the sinks build requests
 * on.
 */
package com.calrerix;

/** Set by the app: whether the core is built in (active) and initiated (ready), and the sinks' server. */
class Config {
    static boolean active = false;
    static boolean ready = false;
    static String url;

    public static boolean isActive() {
        return active;
    }

    public static boolean isReady() {
        return ready;
    }
}
