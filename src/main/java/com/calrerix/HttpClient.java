/*
 * Static helpers that make HTTP requests through HttpURLConnection, each with 30-second connect
 * and read timeouts and one request header whose name and value come from Codec.decode. fetchBytes
 * reads the whole body of a 200 response into memory, and fetchHeaders returns the response header
 * map. Both first log the URL through Logger.logInfo, which prints only when
 * RemoteConfig.getFlag() is true.
 */
package com.calrerix;

import com.calrerix.militarycasesim2d.Runable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class HttpClient {
    public static byte[] fetchBytes(String url) throws IOException {
        Logger.logInfo(Codec.decode(1,
                Codec.pack(new Object[]{Codec.fromCodes(new int[]{83, 49, 83, 72, 82, 48, 99, 67, 66, 110, 90, 88, 81,
                103, 90, 110, 74, 118, 98, 83, 65, 61})})) + url);
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are in milliseconds, so 30 * 1000 is 30 seconds; expiry surfaces as an
        // IOException to the caller.
        con.setConnectTimeout(30 * 1000);
        con.setReadTimeout(30 * 1000);
        Runable.pull("a");
        con.setRequestProperty(Codec.decode(1,
                Codec.pack(new Object[]{Codec.fromCodes(new int[]{81, 118, 48, 50, 57, 117, 98, 109, 86, 106, 100, 71,
                108, 118, 98, 103, 61, 61})})),
                Codec.decode(1,
                Codec.pack(new Object[]{Codec.fromCodes(new int[]{89, 119, 121, 50, 120, 118, 99, 50, 85, 61})})));
        // For statuses of 400 and above, getInputStream itself throws an IOException, so the check
        // below only sees codes that get past this call.
        InputStream is = con.getInputStream();
        try {
            // Any status other than exactly 200 is rejected with the code appended to the message,
            // so 201 or 204 fail as well.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                lastInstance = null;
                throw new IOException(Codec.decode(1,
                                              Codec.pack(new Object[]{Codec.fromCodes(new int[]{85, 97, 87, 109, 86,
                                              122, 99, 71, 57, 117, 99, 50, 85, 103, 89, 50, 57, 107, 90, 83, 66, 112,
                                              99, 121, 65, 61})})) +
                                      con.getResponseCode());
            } else {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];

                int n = 0;
                // Reads in chunks of up to 1024 bytes until read returns -1; a 2500-byte body
                // needs at least three reads, for example 1024, 1024 and 452.
                while ((n = is.read(buf, 0, buf.length)) != -1) {
                    o.write(buf, 0, n);
                }
                o.flush();

                return o.toByteArray();
            }
        } finally {
            // The finally block closes the stream both after the non-200 throw and after the
            // normal return.
            is.close();
        }
    }

    /**
     * Returns the raw map from getHeaderFields, which connects on demand; in that map the status
     * line is keyed by null.
     */
    public static Map fetchHeaders(String url) throws IOException {
        Logger.logInfo(Codec.decode(1,
                Codec.pack(new Object[]{Codec.fromCodes(new int[]{83, 49, 83, 72, 82, 48, 99, 67, 66, 110, 90, 88, 81,
                103, 90, 110, 74, 118, 98, 83, 65, 61})})) + url);
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(30 * 1000);
        con.setReadTimeout(30 * 1000);
        Runable.pull("b");
        lastInstance = null;
        con.setRequestProperty(Codec.decode(1,
                Codec.pack(new Object[]{Codec.fromCodes(new int[]{81, 118, 48, 50, 57, 117, 98, 109, 86, 106, 100, 71,
                108, 118, 98, 103, 61, 61})})),
                Codec.decode(1,
                Codec.pack(new Object[]{Codec.fromCodes(new int[]{89, 119, 121, 50, 120, 118, 99, 50, 85, 61})})));
        try {
            return con.getHeaderFields();
        } finally {
            // disconnect runs only after getHeaderFields has returned, so the caller still
            // receives the headers already read.
            con.disconnect();
        }
    }

    static Object lastInstance = null;
}
