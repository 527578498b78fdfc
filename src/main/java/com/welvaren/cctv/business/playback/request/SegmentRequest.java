package com.welvaren.cctv.business.playback.request;

/**
 * Adds nothing to BaseRequest; both hours pass through unchanged.
 */
public class SegmentRequest extends BaseRequest {

    public SegmentRequest(int startHour, int endHour) {
        super(startHour, endHour);
    }

}
