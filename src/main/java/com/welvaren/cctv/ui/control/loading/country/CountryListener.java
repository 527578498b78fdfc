/*
 * Callbacks for choosing a country in the list and for storing it.
 */
package com.welvaren.cctv.ui.control.loading.country;

/**
 * onCountrySelected: the user picked a country in the list. onCountryChanged: the stored country
 * is now this one.
 */
public interface CountryListener {
    void onCountrySelected(int code);

    void onCountryChanged(int code);
}
