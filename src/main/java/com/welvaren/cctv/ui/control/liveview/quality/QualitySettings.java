/*
 * Serializable holder for one set of stream quality choices: stream type, resolution index, frame
 * rate, bit rate and a name. It has plain getters and setters with no validation.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

import java.io.Serializable;

public class QualitySettings implements Serializable {
    /**
     * The numeric fields start at 0 and the name starts as an empty string until a setter replaces
     * them. No setter checks ranges, so negative or out-of-range values are stored as given.
     */
    private int streamType = 0;
    private int resolutionIndex = 0;
    private int frameRate = 0;
    private int bitRate = 0;
    private String name = "";

    public int getStreamType() {
        return streamType;
    }
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getResolutionIndex() {
        return resolutionIndex;
    }
    public void setResolutionIndex(int resolutionIndex) {
        this.resolutionIndex = resolutionIndex;
    }
    public int getFrameRate() {
        return frameRate;
    }
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
    public int getBitRate() {
        return bitRate;
    }
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }
    public String getName() {
        return name;
    }
}
