/*
 * Checks whether text has IPv4 dotted-quad form.
 */
package com.welvaren.cctv.util;

/**
 * IP address checks.
 */
public class IpAddressUtils {
    /** True for a dotted-quad IPv4 address such as 10.0.0.1. */
    public static boolean isIpAddress(String s) {
        if (s == null) {
            return false;
        }
        // Limit -1 keeps trailing empty parts, so "1.2.3." gives four parts and fails on the empty
        // last one.
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String p : parts) {
            // Each part needs 1 to 3 digits and a value of at most 255; leading zeros such as
            // "010" pass.
            if (!p.matches("\\d{1,3}") || Integer.parseInt(p) > 255) {
                return false;
            }
        }
        return true;
    }
}
