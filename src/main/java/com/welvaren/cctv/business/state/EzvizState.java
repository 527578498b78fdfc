/*
 * The two sign-in states of the Ezviz account, passed to EzvizStateListener.
 */
package com.welvaren.cctv.business.state;

/**
 * Sign-in state of the Ezviz cloud account.
 */
public enum EzvizState {
    EZVIZ_LOGIN,
    EZVIZ_LOGOUT
}
