/*
 * Keeps the first number of a request, which EzvizPlaybackPlayer reads through getFirst when
 * opening CAS playback.
 */
package com.welvaren.cctv.business.playback.request;

/**
 * Two numbers of a request. SegmentRequest passes the channel number and the record id here.
 */
public class BaseRequest {

    private int first = -1;

    public BaseRequest(int first, int second) {
        this.first = first;
    }

    public int getFirst() {
        return first;
    }
}
