/*
 * One static switch, off until set, read through getFlag.
 */
package com.calrerix;

/** Set by the app. Every logcat line of Logger is written only while flag is on. */
class RemoteConfig {
    static boolean flag = false;

    public static boolean getFlag() {
        return flag;
    }
}
