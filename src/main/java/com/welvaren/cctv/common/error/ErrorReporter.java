/*
 * Singleton holding one last error code, which any caller may overwrite and every getter returns.
 * getErrorDescription looks the code up in a fixed table and builds the user text from string
 * resources. A code not in the table falls back to a generic numbered text.
 */
package com.welvaren.cctv.common.error;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;

/**
 * Keeps the last error code reported by any part of the app and turns a code into the text shown
 * to the user.
 */
public class ErrorReporter {
    private static ErrorReporter instance = null;
    /**
     * Volatile, so a code set on one thread is seen by readers on others. Only the latest report
     * survives, and the value is 0 before any.
     */
    private volatile int lastErrorCode = 0;

    /** Codes with their own text; any other code is shown by its number. */
    private static final int[][] MESSAGES = {
            {1, R.string.kErrorUserNameOrPassword},
            {7, R.string.kErrorConnectFailed},
            {23, R.string.kErrorNotSupport},
            {5400, R.string.kErrorNoRegisterId},
            {5402, R.string.kErrorPushRegister},
            {5403, R.string.kErrorPushLogout},
            {5606, R.string.kErrorParameter},
            {5607, R.string.kErrorState},
            {10001, R.string.kErrorUserNameOrPassword},
            {10002, R.string.kErrorNotSignedIn},
            {105002, R.string.kErrorNoPermission},
    };

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(int code) {
        lastErrorCode = code;
    }

    public void reportError(int code) {
        report(code);
    }

    public void reportSdkError(int code) {
        report(code);
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public int getLastError() {
        return getLastErrorCode();
    }

    public int getErrorCode() {
        return getLastErrorCode();
    }

    public String getErrorDescription(int code) {
        CustomApplication app = CustomApplication.getInstance();
        // Linear search where the first matching row wins. For example, 1 and 10001 share the user
        // name or password text, shown with "(1)" or "(10001)" after it.
        for (int[] m : MESSAGES) {
            if (m[0] == code && app != null) {
                return app.getString(m[1]) + " (" + code + ")";
            }
        }
        // Without an application object, only the bare number can be given.
        if (app == null) {
            return String.valueOf(code);
        }
        // kErrorCode takes the number as its format argument.
        return app.getString(R.string.kErrorCode, code);
    }

    public String getErrorMessage(int code) {
        return getErrorDescription(code);
    }
}
