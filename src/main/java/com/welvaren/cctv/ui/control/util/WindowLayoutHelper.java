/*
 * Static helpers that write text onto a ChannelWindow's view. showMessage resolves a string
 * resource, and showError turns an error code into ErrorReporter's description. Both end in show,
 * which sets the message line and, for live windows, rewrites the info line. The variants taking
 * an int channel number only format it as text first.
 */
package com.welvaren.cctv.ui.control.util;

import android.os.Environment;
import android.widget.TextView;

import com.welvaren.cctv.common.error.ErrorReporter;
import com.welvaren.cctv.ui.control.liveview.ChannelWindow;

/**
 * Writes a message or an error over a window. A live window (live true) also names its device and
 * channel on its info line.
 */
public class WindowLayoutHelper {
    public static void showMessage(ChannelWindow window, String deviceName, String channelName, int stringRes, boolean live) {
        if (window == null) {
            return;
        }
        TextView text = window.getWindowView().getMessageText();
        // -1 means an empty message, as callers pass after a successful start.
        show(window, deviceName, channelName, stringRes == -1 ? "" : text.getContext().getString(stringRes), live);
    }

    public static void showError(ChannelWindow window, String deviceName, String channelName, int errorCode, boolean live) {
        // A null window is not checked here; show returns early for it.
        show(window, deviceName, channelName, ErrorReporter.getInstance().getErrorDescription(errorCode), live);
    }

    public static void showErrorText(ChannelWindow window, String deviceName, int channelNo, int stringRes, boolean live) {
        showMessage(window, deviceName, String.valueOf(channelNo), stringRes, live);
    }

    public static void showErrorCode(ChannelWindow window, String deviceName, int channelNo, int errorCode, boolean live) {
        showError(window, deviceName, String.valueOf(channelNo), errorCode, live);
    }

    private static void show(ChannelWindow window, String deviceName, String channelName, String message, boolean live) {
        if (window == null) {
            return;
        }
        if (live) {
            // For example, device "Door" and channel "2" give "Door 2"; a null device name with
            // channel "2" gives " 2".
            window.getWindowView().getWindowInfoText().setText((deviceName == null ? "" : deviceName)
                    + (channelName == null ? "" : " " + channelName));
        }
        window.getWindowView().getMessageText().setText(message);
    }

    public static boolean isExternalStorageAvailable() {
        // True only for MEDIA_MOUNTED, so a read-only mount counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
