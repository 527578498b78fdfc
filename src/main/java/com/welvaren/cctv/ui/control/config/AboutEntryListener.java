/*
 * Click handler on the local settings page that starts AboutActivity, using the fragment's host
 * activity as the intent's context.
 */
package com.welvaren.cctv.ui.control.config;

import android.content.Intent;
import android.view.View;

class AboutEntryListener implements View.OnClickListener {
    final LocalConfigFragment fragment;

    AboutEntryListener(LocalConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), AboutActivity.class));
    }
}
