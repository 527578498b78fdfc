/*
 * Turns NUL-terminated byte buffers from the device SDKs into copies of exact length.
 */
package com.welvaren.cctv.common;

import java.util.Arrays;

/**
 * Byte helpers for the C strings the device SDKs fill.
 */
public class ByteUtils {
    /** Cuts a C string at its first NUL; null for null or empty input. */
    public static byte[] trim(byte[] data) {
        if (data == null) {
            return null;
        }
        // For example, {65,66,0,67} gives a length of 2 and returns {65,66}. With no NUL, the
        // whole array is copied.
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return len == 0 ? null : Arrays.copyOf(data, len);
    }
}
