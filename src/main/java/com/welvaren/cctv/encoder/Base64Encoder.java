/*
 * Encodes bytes three at a time, each group becoming four characters from ALPHABET.
 */
package com.welvaren.cctv.encoder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 (RFC 2045 alphabet, '=' padding) on one line, as HTTP Basic authorization needs it.
 */
public class Base64Encoder extends BaseEncoder {
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    @Override
    protected int bytesPerAtom() {
        return 3;
    }

    /** Long enough that credentials never wrap. */
    @Override
    protected int bytesPerLine() {
        return 3 * 1024;
    }

    @Override
    protected void encodeAtom(OutputStream out, byte[] buffer, int offset, int len) throws IOException {
        // Bytes are masked to 0..255 so sign extension stays out of the shifts, and missing bytes
        // of a short last group count as 0. For M, a, n (0x4D, 0x61, 0x6E) the four 6-bit indexes
        // are 19, 22, 5 and 46, which gives TWFu.
        int b0 = buffer[offset] & 0xff;
        int b1 = len > 1 ? buffer[offset + 1] & 0xff : 0;
        int b2 = len > 2 ? buffer[offset + 2] & 0xff : 0;
        out.write(ALPHABET[b0 >>> 2]);
        out.write(ALPHABET[((b0 << 4) & 0x30) | (b1 >>> 4)]);
        // A last group of one byte ends in two '=', and a last group of two bytes ends in one.
        out.write(len > 1 ? ALPHABET[((b1 << 2) & 0x3c) | (b2 >>> 6)] : '=');
        out.write(len > 2 ? ALPHABET[b2 & 0x3f] : '=');
    }
}
