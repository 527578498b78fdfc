/*
 * Caches one session together with the token it was opened for. connect is synchronized, so
 * concurrent callers share one open. A new token or force reopens the session.
 */
package com.welvaren.cctv.business.server;

import com.welvaren.cctv.business.ezviz.EzvizCredentials;
import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.common.error.ErrorReporter;

import ezviz.EzvizCloud;

/**
 * Opens, or reuses, the streaming-server session of the signed-in Ezviz account.
 */
public class ConnectionManager {
    private static ConnectionManager instance = null;

    private SessionInfo session = null;
    private String sessionToken = null;

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Reuses the session opened for the current access token unless force is set. Null, with the
     * error reported, when signed out or the cloud refuses.
     */
    public synchronized SessionInfo connect(boolean force) {
        EzvizCredentials credentials = EzvizSession.getInstance().getCredentials();
        if (credentials == null) {
            ErrorReporter.getInstance().reportError(10002);
            return null;
        }
        // A token change after a new sign-in misses the cache and opens a fresh session.
        if (!force && session != null && credentials.getAccessToken().equals(sessionToken)) {
            return session;
        }
        String[] opened = EzvizCloud.getInstance().openSession(credentials.getAccessToken());
        if (opened == null) {
            // A failed open clears the cache, so the next call tries again.
            session = null;
            ErrorReporter.getInstance().reportError(EzvizCloud.getInstance().getLastError());
            return null;
        }
        // The cloud's array fills the session: element 0 gives the serial, 2 the host, 3 the port
        // parsed as an int, and 1 the token; the path is empty. A non-numeric port throws
        // NumberFormatException.
        session = new SessionInfo(opened[0], credentials.getAccount(), opened[2], Integer.parseInt(opened[3]), "", opened[1]);
        sessionToken = credentials.getAccessToken();
        return session;
    }
}
