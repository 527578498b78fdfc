package com.welvaren.cctv.business.ezviz;

import java.util.ArrayList;
import java.util.List;

import ezviz.EzvizCloud;

/**
 * Keeps the serials of the devices of the signed-in Ezviz account, as the cloud lists them.
 */
public class EzvizAccountManager {
    private static EzvizAccountManager instance = null;

    private final ArrayList<String> serials = new ArrayList<String>();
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
        if (!force && accessToken != null && accessToken.equals(token)) {
            return true;
        }
        List<String> list = EzvizCloud.getInstance().getDeviceSerials(accessToken);
        if (list == null) {
            token = null;
            serials.clear();
            if (EzvizSession.getInstance().getCredentials() != null) {
                EzvizSession.getInstance().setLoggedIn(false);
            }
            return false;
        }
        token = accessToken;
        serials.clear();
        serials.addAll(list);
        return true;
    }

    public synchronized List<String> getDeviceSerials() {
        return new ArrayList<String>(serials);
    }
}
