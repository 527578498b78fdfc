/*
 * Callback that receives the new EzvizState each time the sign-in changes.
 */
package com.welvaren.cctv.business.state;

public interface EzvizStateListener {
    void onStateChanged(EzvizState state);
}
