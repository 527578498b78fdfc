/*
 * Checked wrapper that carries the underlying exception as its cause.
 */
package com.welvaren.cctv.common.crypto;

/**
 * A failure of DesCipher: bad key, algorithm or cipher text.
 */
public class DesException extends Exception {
    public DesException(Throwable cause) {
        super(cause);
    }
}
