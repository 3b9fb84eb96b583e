/*
 * Builds a JSON crash report for an uncaught exception and hands it to ErrorSink.sendEvent as a
 * string, then passes the exception on to ErrorSink.defaultHandler. The report holds the thread's
 * id, name and state, plus one entry for each throwable in the cause chain with its stack frames
 * and messages. Every JSON key and the event name come from Codec.decode calls, not literals. When
 * ErrorSink.skipReport is set, no report is built and the exception goes straight to the default
 * handler.
 */
package com.calrerix;

import com.calrerix.militarycasesim2d.Runable;

import org.json.JSONArray;
import org.json.JSONObject;

final class CrashReporter implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Both branches end in the default handler, so the platform's normal crash handling runs
        // whether or not a report is sent.
        if (ErrorSink.skipReport) {
            ErrorSink.defaultHandler.uncaughtException(t, e);
        } else {
            try {
                JSONObject rep = new JSONObject();

                JSONObject thread = new JSONObject();
                Runable.pull("uncaughtException");
                thread.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{97, 62, 82, 87, 81, 61})})),
                        t.getId());
                thread.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{98, 117, 71, 109, 70, 116,
                        90, 81, 61, 61})})), t.getName());
                lastInstance = this;
                thread.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{99, 105, 83, 51, 82, 104,
                        100, 71, 85, 61})})), t.getState());
                rep.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{100, 122, 105, 71, 104, 121,
                        90, 87, 70, 107})})), thread);

                // One entry per throwable in the cause chain
                JSONArray chain = new JSONArray();
                // The loop follows getCause until it reaches null, outermost first, so an
                // exception wrapping one cause gives a chain array of two entries.
                Throwable ex = e;
                while (ex != null) {
                    JSONObject exc = new JSONObject();

                    JSONArray stack = new JSONArray();
                    // Each frame becomes an object with class, file, line number, method and
                    // native flag; getFileName may be null, and getLineNumber is negative when the
                    // line is unknown.
                    for (StackTraceElement ste : ex.getStackTrace()) {
                        JSONObject elem = new JSONObject();
                        elem.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{89, 105, 121, 50,
                                120, 104, 99, 51, 77, 61})})), ste.getClassName());
                        elem.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{90, 116, 109, 109,
                                108, 115, 90, 81, 61, 61})})), ste.getFileName());
                        elem.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{98, 118, 109, 71,
                                108, 117, 90, 81, 61, 61})})), ste.getLineNumber());
                        elem.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{98, 49, 87, 87, 86,
                                48, 97, 71, 57, 107})})), ste.getMethodName());
                        elem.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{98, 49, 71, 109, 70,
                                48, 97, 88, 90, 108})})), ste.isNativeMethod());
                        stack.put(elem);
                    }
                    exc.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{99, 105, 83, 51, 82, 104,
                            89, 50, 115, 61})})),
                            stack);
                    // Message and localized message are both stored and are equal unless the
                    // throwable overrides getLocalizedMessage; a null value leaves the key out,
                    // because org.json's put removes a key given null.
                    exc.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{98, 97, 87, 87, 86, 122,
                            99, 50, 70, 110, 90, 81, 61, 61})})), ex.getMessage());
                    exc.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{98, 107, 48, 71, 57, 106,
                            89, 87, 120, 112, 101, 109, 86, 107, 88, 50, 49, 108, 99, 51, 78, 104, 90, 50, 85, 61})})),
                           ex.getLocalizedMessage());
                    chain.put(exc);

                    ex = ex.getCause();
                }
                rep.put(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{89, 50, 71, 50, 70, 49, 99, 50,
                        86, 122})})),
                        chain);

                // The whole report goes out as one serialized JSON string under a single decoded
                // event name.
                ErrorSink.sendEvent(Codec.decode(1, Codec.pack(new Object[]{Codec.fromCodes(new int[]{98, 87, 54, 50,
                        53, 86, 98, 109, 78, 104, 100, 87, 100, 111, 100, 69, 86, 52, 89, 50, 86, 119, 100, 71, 108, 118,
                        98, 103, 61, 61})})),
                          rep.toString());
            } catch (Exception exc) {
            }
            // Any exception from building or sending the report is swallowed by the empty catch
            // above, so this forward to the default handler still runs.
            ErrorSink.defaultHandler.uncaughtException(t, e);
        }
    }

    static Object lastInstance = null;
}
