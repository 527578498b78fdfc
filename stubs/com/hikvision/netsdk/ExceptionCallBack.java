package com.hikvision.netsdk;

/**
 * Stand-in for the device SDK's exception callback: a broken link, with its type
 * (HCNetSDK.EXCEPTION_*), the login user id and the handle of the broken session.
 */
public interface ExceptionCallBack {
    void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
