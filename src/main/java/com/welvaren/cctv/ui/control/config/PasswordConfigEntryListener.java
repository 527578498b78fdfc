/*
 * Click handler on the local settings page that starts PasswordConfigActivity from the fragment's
 * host activity.
 */
package com.welvaren.cctv.ui.control.config;

import android.content.Intent;
import android.view.View;

class PasswordConfigEntryListener implements View.OnClickListener {
    final LocalConfigFragment fragment;

    PasswordConfigEntryListener(LocalConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), PasswordConfigActivity.class));
    }
}
