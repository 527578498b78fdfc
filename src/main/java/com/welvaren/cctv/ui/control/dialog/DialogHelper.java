/*
 * Static builders for the app's alert, progress and device context dialogs, each taking the
 * Context to build in.
 */
package com.welvaren.cctv.ui.control.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvaren.cctv.R;

/**
 * Builds the app's plain dialogs.
 */
public class DialogHelper {
    /**
     * A message dialog with a single confirm button that only dismisses it.
     */
    public static void showMessageDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(R.string.kConfirm, null).show();
    }

    /** A shown, indeterminate progress dialog. */
    public static Dialog showProgressDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
        // The dialog is returned already showing, so the caller keeps it in order to dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.kWaiting));
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /** The long-press dialog of a device, titled with its name; delete goes to the listener. */
    public static Dialog createDeviceDialog(final DeviceDialogListener listener, Context context, String name,
            final long deviceId) {
        // Returned with create rather than show, so the caller must show it; the single item
        // ignores its index and always reports the delete with the given id.
        return new AlertDialog.Builder(context).setTitle(name)
                .setItems(new CharSequence[] {context.getString(R.string.kDelete)}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDeleteDevice(deviceId);
                    }
                }).create();
    }
}
