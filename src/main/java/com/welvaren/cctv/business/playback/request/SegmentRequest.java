package com.welvaren.cctv.business.playback.request;

/**
 * Adds nothing to BaseRequest; both numbers pass through unchanged.
 */
public class SegmentRequest extends BaseRequest {

    public SegmentRequest(int channelNo, int recordId) {
        super(channelNo, recordId);
    }

}
