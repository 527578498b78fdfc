/*
 * Click handler on the about screen that asks the system to compose a feedback mail, with a
 * subject made of two string resources joined by ": ".
 */
package com.welvaren.cctv.ui.control.config;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.welvaren.cctv.R;
import com.welvaren.cctv.ui.component.ToastUtil;

/**
 * Opens the mail app with a feedback message about this app and version.
 */
class AboutFeedbackListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutFeedbackListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ACTION_SENDTO with a bare mailto: URI is answered only by apps that handle mailto links,
        // and no recipient is filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.kFeedback) + ": " + activity.getString(R.string.app_name));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(activity, R.string.kNoMailApp, Toast.LENGTH_SHORT);
        }
    }
}
