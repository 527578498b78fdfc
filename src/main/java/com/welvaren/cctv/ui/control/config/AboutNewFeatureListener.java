/*
 * Click handler on the about screen whose new-features entry starts HelpActivity, the same screen
 * the help entry of the settings page opens.
 */
package com.welvaren.cctv.ui.control.config;

import android.content.Intent;
import android.view.View;

/**
 * What is new is told on the help page.
 */
class AboutNewFeatureListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutNewFeatureListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }
}
