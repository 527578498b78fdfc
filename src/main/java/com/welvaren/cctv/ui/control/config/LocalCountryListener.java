/*
 * Forwards the country picker's events to the settings fragment: onCountrySelected calls
 * applyCountry and onCountryChanged calls showCountry, each with the same numeric code.
 */
package com.welvaren.cctv.ui.control.config;

import com.welvaren.cctv.ui.control.loading.country.CountryListener;

class LocalCountryListener implements CountryListener {
    final LocalConfigFragment fragment;

    LocalCountryListener(LocalConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCountrySelected(int code) {
        fragment.applyCountry(code);
    }

    @Override
    public void onCountryChanged(int code) {
        fragment.showCountry(code);
    }
}
