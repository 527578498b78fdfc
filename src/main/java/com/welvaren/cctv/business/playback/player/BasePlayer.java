/*
 * Feeds stream packets into the player port: packets arriving while not stopped are counted, a
 * header packet (type 1) reopens the port through openStream, and any other packet goes to the
 * open port as input data. Seeking, speed changes, position, speed and streaming queries answer
 * with fixed false or zero values, and display listeners are ignored.
 */
package com.welvaren.cctv.business.playback.player;

import com.welvaren.cctv.business.playback.core.buffer.DataBuffer;
import com.welvaren.cctv.business.playback.core.buffer.DefaultDataBuffer;
import com.welvaren.cctv.business.playback.core.source.VideoSource;

import org.MediaPlayer.PlayM4.Player;

public abstract class BasePlayer
extends AbstractPlayer {
    protected DataBuffer buffer = null;
    
    public BasePlayer(VideoSource source) {
        super(source);
        this.buffer = new DefaultDataBuffer();
    }

    @Override
    protected void onData(int dataType, byte[] buffer, int size) {
        // Packets after STOP, which closePlayback sets, are neither counted nor decoded.
        if (PlayState.STOP == this.state) {
            return;
        }
        super.onData(dataType, buffer, size);
        // A header packet (type 1) reopens the player stream
        if (1 == dataType) {
            // The old port goes first because openStream refuses to open while a port is held.
            if (-1 != this.port) {
                this.releasePort();
            }
            this.openStream(buffer, size);
        } else {
            Player.getInstance().inputData(this.port, buffer, size);
        }
    }
    
    /**
     * The listener is dropped, so displayListener keeps its null default and PlayEndCallback has
     * nothing to call unless a subclass sets it.
     */
    @Override
    public synchronized void setDisplayListener(DisplayListener listener) {
    }

    @Override
    public synchronized boolean hasStreamData() {
        return false;
    }

    @Override
    public synchronized boolean seekTo(long offset) {
        return false;
    }

    @Override
    public synchronized boolean isStreaming() {
        return false;
    }

    /**
     * Replaces the base version: no speed change reaches the player and no error code is set.
     */
    @Override
    public synchronized boolean fastForward() {
        return false;
    }

    @Override
    public synchronized boolean slowForward() {
        return false;
    }

    @Override
    public synchronized long getPosition() {
        return 0L;
    }

    @Override
    public synchronized int getSpeed() {
        return 0;
    }

}
