/*
 * Handles two broadcast actions. For the cloud-message action it parses the intent into a
 * RecordFile and hands it to ConfigManager.handleRecord when the media manager reports online, or
 * shows it as a notification otherwise. For the error action it shows the error text as a toast,
 * and maps the ACCOUNT_MISSING code to a string resource. Every exception thrown while handling is
 * caught and printed, so onReceive never throws.
 */
package com.welvaren.cctv.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.app.NotificationHelper;
import com.welvaren.cctv.business.cloudmessage.CloudMessageParser;
import com.welvaren.cctv.core.config.ConfigManager;
import com.welvaren.cctv.entity.RecordFile;
import com.welvaren.cctv.ui.component.ToastUtil;

public class CloudMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if ("com.welvaren.cctv.app.receiver.CloudMessageReceiver".equals(action)) {
                RecordFile recordFile = CloudMessageParser.getInstance().parse(
                        context, intent);
                // A null result from the parser ends handling, with no notification and no record
                // call.
                if (recordFile != null) {
                    if (CustomApplication.getInstance().getMediaManager()
                            .isOnline()) {
                        ConfigManager.getInstance().handleRecord(recordFile);
                    } else {
                        NotificationHelper.getInstance().showNotification(
                                recordFile);
                    }
                }
            } else if ("com.welvaren.cctv.cloudmessage.ERROR_INFO".equals(action)) {
                String errorText = intent.getStringExtra("get_registerid_error");
                // toUpperCase lets the code match in any letter case. If the extra is absent, the
                // call throws and the outer catch drops the broadcast without a toast.
                if ("ACCOUNT_MISSING".equals(errorText
                        .toUpperCase())) {
                    ToastUtil.makeText(context, R.string.kNeedGMailAccount,
                            Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(context, errorText, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
