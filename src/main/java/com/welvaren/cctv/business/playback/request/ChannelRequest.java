/*
 * Login info plus a channel number that is fixed at construction.
 */
package com.welvaren.cctv.business.playback.request;

public class ChannelRequest extends LoginInfo {

    private int channel = -1;
    
    public ChannelRequest(int channel, boolean encrypt, String password) {
        super(encrypt, password);
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }
    
}
