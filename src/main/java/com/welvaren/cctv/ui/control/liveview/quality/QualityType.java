/*
 * Names the four kinds of quality setting that a QualityGroup can stand for.
 */
package com.welvaren.cctv.ui.control.liveview.quality;

public enum QualityType{
    STREAM,
    RESOLUTION,
    FRAMERATE,
    BITRATE
}
