/*
 * A lazily created singleton. login signs in at the cloud, stores the credentials, has
 * EzvizAccountManager fetch the devices, and only then marks the session logged in. The account
 * manager also signs out through setLoggedIn. State and credentials change under the session lock,
 * and listeners are called after the lock is released, on whichever thread made the change.
 */
package com.welvaren.cctv.business.ezviz;

import com.welvaren.cctv.business.state.EzvizState;
import com.welvaren.cctv.business.state.EzvizStateListener;
import com.welvaren.cctv.common.error.ErrorReporter;

import java.util.ArrayList;

import ezviz.EzvizCloud;

/**
 * The Ezviz cloud sign-in: state, credentials and the listeners told of every state change.
 */
public class EzvizSession {
    private static EzvizSession instance = null;

    private final ArrayList<EzvizStateListener> listeners = new ArrayList<EzvizStateListener>();
    private EzvizState state = EzvizState.EZVIZ_LOGOUT;
    private EzvizCredentials credentials = null;

    public static synchronized EzvizSession getInstance() {
        if (instance == null) {
            instance = new EzvizSession();
        }
        return instance;
    }

    public synchronized EzvizState getState() {
        return state;
    }

    public synchronized EzvizCredentials getCredentials() {
        return credentials;
    }

    /**
     * Signs the account in and fetches its devices; on failure the cloud's error is reported and
     * the state stays.
     */
    public boolean login(String account, String password) {
        String token = EzvizCloud.getInstance().login(account, password);
        if (token == null) {
            ErrorReporter.getInstance().reportError(EzvizCloud.getInstance().getLastError());
            return false;
        }
        synchronized (this) {
            // The credentials are stored before the device fetch because a failed fetch signs out
            // through them.
            credentials = new EzvizCredentials(account, token);
        }
        // When the fetch fails, refreshLogin finds these credentials and signs out. That logs the
        // new token out at the cloud and clears the credentials, so the listeners have already
        // been told EZVIZ_LOGOUT.
        if (!EzvizAccountManager.getInstance().refreshLogin(true, token)) {
            return false;
        }
        setLoggedIn(true);
        return true;
    }

    /**
     * Logging out drops the token at the cloud and the credentials.
     */
    public void setLoggedIn(boolean loggedIn) {
        ArrayList<EzvizStateListener> copy;
        synchronized (this) {
            if (!loggedIn && credentials != null) {
                EzvizCloud.getInstance().logout(credentials.getAccessToken());
                credentials = null;
            }
            // EZVIZ_LOGIN is reached only with credentials present; setLoggedIn(true) without
            // credentials still gives EZVIZ_LOGOUT.
            state = loggedIn && credentials != null ? EzvizState.EZVIZ_LOGIN : EzvizState.EZVIZ_LOGOUT;
            // The listener list is copied, so listeners may add or remove themselves while being
            // called without changing the list being walked.
            copy = new ArrayList<EzvizStateListener>(listeners);
        }
        for (EzvizStateListener listener : copy) {
            listener.onStateChanged(state);
        }
    }

    public synchronized void addListener(EzvizStateListener listener) {
        // Repeated adds are ignored, so each listener hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(EzvizStateListener listener) {
        listeners.remove(listener);
    }
}
