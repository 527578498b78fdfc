/*
 * Back button handler of the about screen: a click only finishes AboutActivity.
 */
package com.welvaren.cctv.ui.control.config;

import android.view.View;

class AboutBackListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutBackListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
