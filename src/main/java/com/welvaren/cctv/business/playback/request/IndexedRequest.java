/*
 * Adds a fixed index to BaseRequest; startHour and endHour go straight to its constructor.
 */
package com.welvaren.cctv.business.playback.request;

public class IndexedRequest extends BaseRequest {

    private int index = -1;
    
    public IndexedRequest(int index, int startHour, int endHour) {
        super(startHour, endHour);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
    
}
