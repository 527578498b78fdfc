/*
 * A singleton that forwards listener registration to EzvizSession, so listeners added here hear
 * that session's sign-in changes. It keeps no state of its own.
 */
package com.welvaren.cctv.business.session;

import com.welvaren.cctv.business.ezviz.EzvizSession;
import com.welvaren.cctv.business.state.EzvizStateListener;

/**
 * The account session the menu follows: the Ezviz sign-in of EzvizSession.
 */
public class SessionManager {
    private static SessionManager instance = null;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void addListener(EzvizStateListener listener) {
        EzvizSession.getInstance().addListener(listener);
    }

    public void removeListener(EzvizStateListener listener) {
        EzvizSession.getInstance().removeListener(listener);
    }
}
