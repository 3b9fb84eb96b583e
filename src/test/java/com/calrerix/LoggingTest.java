/*
 * Checks the client, the loggers and the crash path against a local MockWebServer, under
 * Robolectric so that android.util.Log output lands in ShadowLog. Before each test, setUp points
 * Config.url at a fresh server, resets the static switches, and swaps the default handler for one
 * that records every Throwable in handled. tearDown restores the handler captured when the
 * instance was built. Requests are read back in order with takeRequest, and logcat lines are found
 * through Logger's private TAG.
 */
package com.calrerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    /**
     * JUnit builds a new instance for every test method, so queues and request counts never carry
     * over between tests.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Captured at construction, before setUp replaces it, so tearDown can put back whatever
     * handler ran before this test.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Holds every Throwable the replacement handler receives, in arrival order. crash() joins its
     * thread, so entries are in place before any assertion runs.
     */
    private final List<Throwable> handled = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse());
        // With setFailFast above, a request that finds the queue empty gets a plain 200 instead of
        // waiting for a response to be enqueued.
        server.start();
        // Because of the trailing slash from url("/"), ErrorSink requests arrive as /?name=value.
        Config.url = server.url("/").toString();
        Config.active = false;
        Config.ready = false;
        RemoteConfig.flag = true;
        ErrorSink.skipReport = false;
        // Any later ErrorSink.install in a test saves this recorder as its previous handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handled.add(e));
    }

    @After
    public void tearDown() throws IOException {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.shutdown();
    }

    @Test
    public void fetchBytesReturnsTheBodyAndRefusesOtherCodes() throws Exception {
        // Responses go out in queue order: the first call gets the 200 body and the second gets
        // the 204.
        server.enqueue(new MockResponse().setBody("hello"));
        server.enqueue(new MockResponse().setResponseCode(204));
        assertArrayEquals("hello".getBytes(), HttpClient.fetchBytes(Config.url));
        try {
            HttpClient.fetchBytes(Config.url);
            fail();
        } catch (IOException e) {
            // The IOException message is expected to end with the refused status code.
            assertTrue(e.getMessage().endsWith("204"));
        }
    }

    @Test
    public void fetchHeadersReturnsTheServersHeaders() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).addHeader("X-Kind", "plain"));
        Map headers = HttpClient.fetchHeaders(Config.url);
        // Header names are keys whose values are lists, here holding a single entry.
        assertEquals(List.of("plain"), headers.get("X-Kind"));
    }

    @Test
    public void plainLinesShowOnlyWhileTheFlagIsOn() throws Exception {
        Logger.logInfo("on");
        RemoteConfig.flag = false;
        Logger.logInfo("off");
        // Only the line logged while the flag was on reaches logcat.
        assertEquals(1, logcat().size());
        assertEquals("on", logcat().get(0).msg);
    }

    @Test
    public void reportsForwardAtTheirLevel() throws Exception {
        Exception ex = new Exception("x");
        Logger.logInfoReport("i");
        Logger.logExceptionReport("e", ex);
        Logger.logDebugReport("d");
        Logger.logDebugExceptionReport("de", ex);
        Logger.logWarningReport("w");
        // logInfoReport goes as info, logExceptionReport and logDebugReport as error, and
        // logDebugExceptionReport and logWarningReport as warn.
        String[] levels = {"info", "error", "error", "warn", "warn"};
        for (String level : levels) {
            assertEquals(level, server.takeRequest().getRequestUrl().queryParameterName(0));
        }
        // Five reports make exactly five requests, so none is sent twice.
        assertEquals(5, server.getRequestCount());
    }

    @Test
    public void reportsAreHeldBackUntilConfigIsReady() throws Exception {
        Config.active = true;
        // Active without ready means the report is not sent, and one WARN line goes to logcat
        // instead.
        Logger.logInfoReport("held");
        assertEquals(0, server.getRequestCount());
        assertEquals(1, logged(Log.WARN));
        Config.ready = true;
        Logger.logInfoReport("sent");
        // takeRequest returns the earliest request, so the held report was not replayed ahead of
        // this one.
        assertEquals("sent", server.takeRequest().getRequestUrl().queryParameterValue(0));
    }

    @Test
    public void crashIsSentAsOneEventThenHandedOn() throws Exception {
        // install saves the recorder from setUp, which must get the very same Throwable after the
        // event is sent.
        ErrorSink.install();
        RuntimeException thrown = new RuntimeException("outer", new IllegalStateException("middle",
                new Error("inner")));
        crash(thrown);
        assertSame(thrown, handled.get(0));
        assertEquals(1, server.getRequestCount());
        RecordedRequest request = server.takeRequest();
        JSONObject report = new JSONObject(request.getRequestUrl().queryParameterValue(0));
        JSONArray chain = null;
        JSONObject thread = null;
        // The report is the value of a single query parameter. Its key names aren't assumed, so
        // values are told apart by type: the array is the cause chain and the object describes the
        // thread.
        for (Iterator<String> keys = report.keys(); keys.hasNext(); ) {
            Object value = report.get(keys.next());
            if (value instanceof JSONArray) {
                chain = (JSONArray) value;
            } else {
                thread = (JSONObject) value;
            }
        }
        // The thread name set in crash() must appear, and the chain holds one entry per cause,
        // outermost first.
        assertTrue(thread.toString().contains("crasher"));
        assertEquals(3, chain.length());
        String[] messages = {"outer", "middle", "inner"};
        for (int i = 0; i < 3; i++) {
            assertTrue(chain.getJSONObject(i).toString().contains(messages[i]));
        }
    }

    @Test
    public void skippedOrFailedReportsStillReachThePreviousHandler() throws Exception {
        ErrorSink.install();
        // With skipReport on, the crash sends nothing but still reaches the saved handler.
        ErrorSink.skipReport = true;
        RuntimeException first = new RuntimeException("skipped");
        crash(first);
        assertEquals(0, server.getRequestCount());
        ErrorSink.skipReport = false;
        // Shutting the server down makes the next sends fail, yet the crash must still be handed
        // on.
        server.shutdown();
        RuntimeException second = new RuntimeException("unsent");
        crash(second);
        Logger.logInfoReport("unsent");
        assertEquals(List.of(first, second), handled);
        // Across the failed crash send and the failed report, exactly one ERROR line is expected.
        assertEquals(1, logged(Log.ERROR));
    }

    /**
     * Throws e from a thread named crasher so that the default handler runs on it. join returns
     * only after that handler is done.
     */
    private static void crash(RuntimeException e) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw e;
        }, "crasher");
        t.start();
        t.join();
    }

    private static List<ShadowLog.LogItem> logcat() throws Exception {
        // TAG is private in Logger, so reflection reads it, and because it is static, get takes
        // null.
        Field tag = Logger.class.getDeclaredField("TAG");
        tag.setAccessible(true);
        return ShadowLog.getLogsForTag((String) tag.get(null));
    }

    /**
     * Counts logcat lines under Logger's tag that have the given android.util.Log priority, such
     * as Log.WARN.
     */
    private static int logged(int type) throws Exception {
        int n = 0;
        for (ShadowLog.LogItem item : logcat()) {
            if (item.type == type) {
                n++;
            }
        }
        return n;
    }
}
