/*
 * Null-tolerant extraction of the text between two markers.
 */
package com.welvaren.cctv.util;

/**
 * String helpers.
 */
public class StringUtils {
    /** The text between the first open and the next close after it; null when either is missing. */
    public static String substringBetween(String s, String open, String close) {
        if (s == null || open == null || close == null) {
            return null;
        }
        int start = s.indexOf(open);
        if (start < 0) {
            return null;
        }
        start += open.length();
        // The search for close starts after open, so ("a[b]c", "[", "]") gives "b"; an empty open
        // matches at index 0.
        int end = s.indexOf(close, start);
        return end < 0 ? null : s.substring(start, end);
    }
}
