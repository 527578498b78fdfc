/*
 * A singleton whose methods read the access token from EzvizSession at call time, so a new sign-in
 * takes effect without resetting anything. check asks EzvizCloud about the channel's serial,
 * prepare fills a missing serial from the device id, and update copies the token onto the channel.
 */
package com.welvaren.cctv.business.server;

import android.text.TextUtils;

import com.welvaren.cctv.business.ezviz.EzvizCredentials;
import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.entity.Channel;

import ezviz.EzvizCloud;

/**
 * Whether the signed-in account may use an Ezviz channel, and bringing the channel's serial and
 * token up to date before it is played.
 */
public class ChannelAccessManager {
    private static ChannelAccessManager instance = null;

    public static synchronized ChannelAccessManager getInstance() {
        if (instance == null) {
            instance = new ChannelAccessManager();
        }
        return instance;
    }

    private String getToken() {
        EzvizCredentials credentials = EzvizSession.getInstance().getCredentials();
        return credentials == null ? null : credentials.getAccessToken();
    }

    /**
     * Falls back to the device id when the serial is empty; when both are empty the result is
     * empty, and check treats that as denied.
     */
    private String serialOf(Channel channel) {
        return TextUtils.isEmpty(channel.getSerialNumber()) ? channel.getDeviceId() : channel.getSerialNumber();
    }

    /**
     * True when the channel's device belongs to the signed-in account.
     */
    public boolean check(Channel channel) {
        String serial = serialOf(channel);
        return !TextUtils.isEmpty(serial) && EzvizCloud.getInstance().hasDevice(getToken(), serial);
    }

    /**
     * A channel known only by its device id takes that id as its serial.
     */
    public void prepare(Channel channel) {
        if (TextUtils.isEmpty(channel.getSerialNumber()) && !TextUtils.isEmpty(channel.getDeviceId())) {
            channel.setSerialNumber(channel.getDeviceId());
        }
    }

    /**
     * The channel takes the current access token.
     */
    public void update(Channel channel) {
        String token = getToken();
        // When signed out, the channel is left untouched and unmarked.
        if (token != null) {
            channel.setToken(token);
            channel.markUpdated();
        }
    }
}
