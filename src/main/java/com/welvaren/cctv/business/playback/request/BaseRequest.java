package com.welvaren.cctv.business.playback.request;

/**
 * Two numbers of a request. SegmentRequest passes the channel number and the record id here.
 */
public class BaseRequest {

    private int first = -1;
    private int second = -1;

    public BaseRequest(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
