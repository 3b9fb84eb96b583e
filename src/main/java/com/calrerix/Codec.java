/*
 * Builds strings: fromCodes from Unicode code points, and pack by joining each part's string form
 * in order. decode returns its text unchanged and ignores mode.
 */
package com.calrerix;

/**
 * Stand-in for the project's string codec. The strings in the code stay hidden: decode hands its
 * text back as it is.
 */
class Codec {
    public static String fromCodes(int[] codes) {
        return new String(codes, 0, codes.length);
    }

    public static String pack(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String decode(int mode, String text) {
        return text;
    }
}
