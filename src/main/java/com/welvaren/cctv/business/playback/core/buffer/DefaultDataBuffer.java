package com.welvaren.cctv.business.playback.core.buffer;

import java.io.ByteArrayOutputStream;

public class DefaultDataBuffer implements DataBuffer {
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    @Override
    public void clear() {
        data.reset();
    }
}
