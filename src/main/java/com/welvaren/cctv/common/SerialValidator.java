/*
 * One static check. Null and empty strings fail, because the pattern needs at least one character.
 */
package com.welvaren.cctv.common;

/**
 * Checks the form of a device serial: letters and digits only.
 */
public class SerialValidator {
    public static boolean isValid(String serial) {
        return serial != null && serial.matches("[A-Za-z0-9]+");
    }
}
