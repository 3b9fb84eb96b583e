/*
 * Walks the whole path once and prints results instead of asserting them. It fetches a file, its
 * headers and an absent file, sends each kind of report, shows one report held back, then crashes
 * a thread. The order of setup matters: a default handler is set first so that ErrorSink.install
 * has one to keep, and Config.url and the flag are set before anything sends or logs.
 */
package com.calrerix;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs each job against the web server at -Dserver (http://127.0.0.1:8000/ by default), with
 * Robolectric as the host: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // Android's runtime always has a default handler: this one prints what it gets.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("Default handler got " + e));
        Config.url = System.getProperty("server", "http://127.0.0.1:8000/");
        RemoteConfig.flag = true;
        ShadowLog.stream = System.out;
        ErrorSink.install();

        System.out.println("README.md: " + HttpClient.fetchBytes(Config.url + "README.md").length + " bytes");
        System.out.println("Headers: " + HttpClient.fetchHeaders(Config.url + "README.md"));
        // missing.txt is expected to be absent, so fetchBytes throws and the exception is printed.
        try {
            HttpClient.fetchBytes(Config.url + "missing.txt");
        } catch (IOException e) {
            System.out.println("Missing file: " + e);
        }

        Exception ex = new Exception("example exception");
        Logger.logInfoReport("info report");
        Logger.logExceptionReport("exception report", ex);
        Logger.logDebugReport("debug report");
        Logger.logDebugExceptionReport("debug exception report", ex);
        Logger.logWarningReport("warning report");
        Config.active = true;
        Logger.logInfoReport("held back: Config is active but not ready");
        Config.active = false;

        Thread crasher = new Thread(() -> {
            throw new IllegalStateException("example crash", new RuntimeException("its cause"));
        });
        crasher.start();
        // join waits until the uncaught exception has gone through the installed handler, which
        // runs on the dying thread, before the test ends.
        crasher.join();
    }
}
