/*
 * Abstract base for encoders that turn bytes into lines of text. encode reads the input one
 * line-sized block at a time, hands each block to encodeAtom in pieces of bytesPerAtom bytes, and
 * calls the line prefix, line suffix and buffer-end hooks around them. Subclasses supply both
 * sizes and the atom encoding, and write through printStream, which setOutput points at the
 * current output stream. Encode wraps this for a byte array and returns the output as an
 * ISO-8859-1 string.
 */
package com.welvaren.cctv.encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 *
 * 主要用于编码
 *
 */

public abstract class BaseEncoder {
    protected PrintStream printStream;

    /**
     * 填充缓存区
     */
    protected int readFully(InputStream in, byte buffer[]) throws IOException {
        // Reads byte by byte until the buffer is full or the stream ends and returns the count, so
        // 0 means the stream was already exhausted.
        for (int i = 0; i < buffer.length; i++) {
            int b = in.read();
            if (b == -1) {
                return i;
            }
            buffer[i] = (byte) b;
        }
        return buffer.length;
    }

    public String Encode(byte[] data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        String returnString;
        try {
            encode(inputStream, outputStream);
            // ISO-8859-1 maps each output byte to one char unchanged. Any failure, including one
            // inside a subclass's encodeAtom, becomes an Error with a fixed message and the cause
            // is dropped.
            returnString = outputStream.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
        return (returnString);
    }

    public void encode(InputStream inStream, OutputStream
            outStream) throws IOException {
        int j;
        int numBytes;
        byte buffer[];
        buffer = new byte[bytesPerLine()];

        setOutput(outStream);

        for (; ; ) {
            numBytes = readFully(inStream, buffer);
            // Empty input writes no lines, only whatever encodeBufferEnd writes.
            if (numBytes == 0) {
                break;
            }
            encodeLinePrefix(outStream, numBytes);
            for (j = 0; j < numBytes; j += bytesPerAtom()) {
                // Only the last atom of a short final line can be partial. For example, with 3
                // bytes per atom and 10 bytes read, atoms start at 0, 3, 6 and 9, and the one at 9
                // gets length 1.
                if ((j + bytesPerAtom()) <= numBytes) {
                    encodeAtom(outStream, buffer, j, bytesPerAtom());
                } else {
                    encodeAtom(outStream, buffer, j, (numBytes) - j);
                }
            }
            // A short block means the stream has ended, so it gets no line suffix. A full block
            // gets a newline and the loop reads again, so input whose length is an exact multiple
            // of the line size ends with a read that returns 0.
            if (numBytes < bytesPerLine()) {
                break;
            } else {
                encodeLineSuffix(outStream);
            }
        }
        encodeBufferEnd(outStream);
    }

    /**
     * 设置输出流
     */
    protected void setOutput(OutputStream out) {
        printStream = new PrintStream(out);
    }

    protected abstract int bytesPerAtom();

    protected abstract int bytesPerLine();

    protected void encodeLinePrefix(OutputStream outStream, int length) {
    }

    protected void encodeLineSuffix(OutputStream outStream) {
        printStream.println();
    }

    protected void encodeBufferEnd(OutputStream outStream) {
    }

    protected abstract void encodeAtom(OutputStream outStream, byte[] buffer, int offset, int len) throws IOException;
}
