/*
 * refreshLogin is the only writer. Under the manager lock it either clears the cached token and
 * serials after a failed listing, or replaces them from a successful one. After a success it
 * rebuilds the channel list and passes it to EzvizChannelManager under the account the token
 * belongs to. getDeviceSerials returns a copy, so callers never see the list while it is being
 * rebuilt.
 */
package com.welvaren.cctv.business.ezviz;

import com.welvaren.cctv.data.ezviz.EzvizChannelManager;
import com.welvaren.cctv.entity.Channel;
import com.welvaren.cctv.entity.record.ScheduleRecord;

import java.util.ArrayList;
import java.util.List;

import ezviz.EzvizCloud;

/**
 * Keeps the serials of the devices of the signed-in Ezviz account, as the cloud lists them, and
 * hands the devices (online, one camera entry a channel, recorded up to the listing) to
 * EzvizChannelManager.
 */
public class EzvizAccountManager {
    private static EzvizAccountManager instance = null;

    private final ArrayList<String> serials = new ArrayList<String>();
    /**
     * The token the current serials were fetched with. It is null after a failed listing, so the
     * next refresh always fetches.
     */
    private String token = null;

    public static synchronized EzvizAccountManager getInstance() {
        if (instance == null) {
            instance = new EzvizAccountManager();
        }
        return instance;
    }

    /**
     * Fetches the account's device list for a new token, or always when forced. A token the cloud
     * no longer accepts signs the session out.
     */
    public synchronized boolean refreshLogin(boolean force, String accessToken) {
        // An unforced refresh with the same token returns at once; a null token never counts as
        // current.
        if (!force && accessToken != null && accessToken.equals(token)) {
            return true;
        }
        List<String[]> list = EzvizCloud.getInstance().getDevices(accessToken);
        if (list == null) {
            token = null;
            serials.clear();
            // Signing out only when credentials exist means the session's listeners are not
            // notified when no one is signed in.
            if (EzvizSession.getInstance().getCredentials() != null) {
                EzvizSession.getInstance().setLoggedIn(false);
            }
            return false;
        }
        token = accessToken;
        serials.clear();
        ArrayList channels = new ArrayList();
        // Each listed device is read as serial, name and channel count. The count must be decimal
        // text for parseInt.
        for (String[] device : list) {
            serials.add(device[0]);
            Channel channel = new Channel();
            channel.setAddress(device[0]);
            channel.setSerialNumber(device[0]);
            channel.setName(device[1]);
            channel.setActive(true);
            // One schedule record is made per channel, numbered from 1 and ending now. A device
            // listed with count 3 gets records for channels 1, 2 and 3, each with a record id
            // equal to its channel number.
            for (int no = 1; no <= Integer.parseInt(device[2]); no++) {
                ScheduleRecord record = new ScheduleRecord();
                record.setChannelNo(no);
                record.setRecordId(no);
                record.setEndTime(System.currentTimeMillis());
                channel.addEntry(record);
            }
            channels.add(channel);
        }
        EzvizChannelManager.getInstance().setChannels(EzvizCloud.getInstance().accountOf(accessToken), channels);
        return true;
    }

    public synchronized List<String> getDeviceSerials() {
        return new ArrayList<String>(serials);
    }
}
