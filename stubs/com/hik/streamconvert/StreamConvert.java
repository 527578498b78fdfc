package com.hik.streamconvert;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor stream converter (stream to file). It converts nothing: Start opens the
 * file named and writes the stream header into it, InputData appends the data given, ManualSwitch
 * closes the file and goes on in a new one (header first), Stop and Release close it.
 */
public class StreamConvert {

    private static StreamConvert instance;
    private int nextHandle = 1;
    private final Map<Integer, Conversion> conversions = new HashMap<Integer, Conversion>();

    static class Conversion {
        byte[] header;
        FileOutputStream out;
    }

    public static synchronized StreamConvert getInstance() {
        if (instance == null) {
            instance = new StreamConvert();
        }
        return instance;
    }

    /** @return a handle for a conversion of the stream with this header into targetType (1 or 2), or -1 */
    public synchronized int Create(byte[] header, int headerLen, int targetType) {
        if (header == null || headerLen <= 0 || headerLen > header.length || (targetType != 1 && targetType != 2)) {
            return -1;
        }
        Conversion c = new Conversion();
        c.header = new byte[headerLen];
        System.arraycopy(header, 0, c.header, 0, headerLen);
        conversions.put(nextHandle, c);
        return nextHandle++;
    }

    public synchronized boolean SetEncryptKey(int handle, int keyType, byte[] key, int keyBits) {
        // The key is only checked and never kept, so Start and InputData write the stream exactly
        // as given. The vendor converter applies the key to the stream.
        return conversions.containsKey(handle) && key != null && keyBits > 0 && keyBits <= key.length * 8;
    }

    /** Starts writing into path; callback (may be null) is not called by the stand-in. */
    public synchronized boolean Start(int handle, Object callback, String path) {
        Conversion c = conversions.get(handle);
        if (c == null || c.out != null || path == null) {
            return false;
        }
        return open(c, path);
    }

    private boolean open(Conversion c, String path) {
        try {
            c.out = new FileOutputStream(path);
            c.out.write(c.header);
            return true;
        } catch (IOException e) {
            close(c);
            return false;
        }
    }

    public synchronized boolean InputData(int handle, int dataType, byte[] data, int len) {
        Conversion c = conversions.get(handle);
        if (c == null || c.out == null || data == null || len < 0 || len > data.length) {
            return false;
        }
        try {
            c.out.write(data, 0, len);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean ManualSwitch(int handle, String newPath) {
        Conversion c = conversions.get(handle);
        if (c == null || c.out == null || newPath == null) {
            return false;
        }
        close(c);
        return open(c, newPath);
    }

    public synchronized boolean Stop(int handle) {
        Conversion c = conversions.get(handle);
        if (c == null || c.out == null) {
            return false;
        }
        return close(c);
    }

    public synchronized boolean Release(int handle) {
        Conversion c = conversions.remove(handle);
        if (c == null) {
            return false;
        }
        close(c);
        return true;
    }

    private static boolean close(Conversion c) {
        boolean ok = true;
        if (c.out != null) {
            try {
                c.out.close();
            } catch (IOException e) {
                ok = false;
            }
            c.out = null;
        }
        return ok;
    }
}
