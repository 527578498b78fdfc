/*
 * Click handler that opens the fragment's country picker with the country code currently held by
 * the CloudSettings singleton passed in as the starting value.
 */
package com.welvaren.cctv.ui.control.config;

import android.view.View;

import com.welvaren.cctv.business.settings.CloudSettings;

class CountryEntryListener implements View.OnClickListener {
    final LocalConfigFragment fragment;

    CountryEntryListener(LocalConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.countryPicker.show(CloudSettings.getInstance().getCountryCode());
    }
}
