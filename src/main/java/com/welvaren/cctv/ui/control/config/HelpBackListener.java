/*
 * Back button handler of the help screen; a click only finishes HelpActivity.
 */
package com.welvaren.cctv.ui.control.config;

import android.view.View;

class HelpBackListener implements View.OnClickListener {
    final HelpActivity activity;

    HelpBackListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
