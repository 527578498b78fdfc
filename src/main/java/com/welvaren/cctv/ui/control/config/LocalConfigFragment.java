/*
 * Local settings menu shown inside RootActivity, with entries for password, traffic statistics,
 * Wi-Fi QR, help and about, plus a country row for cloud DDNS and a hard-decode switch.
 * onCreateView inflates the layout, initViews finds the views and hides rows, showSettings fills
 * in the country and the switch state, and bindListeners attaches click listeners built with this
 * fragment. The country row is hidden for no DDNS or custom DDNS, and the country text is filled
 * in only for HIK_ONLINE_DDNS. CountryPicker reports to a LocalCountryListener built with this
 * fragment, and applyCountry forwards a newly picked code.
 */
package com.welvaren.cctv.ui.control.config;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.cctv.R;
import com.welvaren.cctv.business.settings.CloudSettings;
import com.welvaren.cctv.business.decode.SettingsManager;
import com.welvaren.cctv.common.config.DdnsConfig;
import com.welvaren.cctv.common.config.DdnsType;
import com.welvaren.cctv.ui.component.AlwaysMarqueeTextView;
import com.welvaren.cctv.ui.control.loading.country.CountryListener;
import com.welvaren.cctv.ui.control.loading.country.CountryPicker;
import com.welvaren.cctv.ui.control.loading.country.model.CountryCache;
import com.welvaren.cctv.ui.control.loading.country.model.CountryGroup;
import com.welvaren.cctv.ui.control.loading.country.model.CountryItem;
import com.welvaren.cctv.ui.control.main.BaseFragment;
import com.welvaren.cctv.ui.control.main.RootActivity;

public class LocalConfigFragment extends BaseFragment {
    private final String TAG = "LocalConfigFragment";

    /**
     * 设置
     */
    private LinearLayout passwordConfigLayout = null;
    private LinearLayout dataStatisticsLayout = null;
    private LinearLayout wifiQrLayout = null;
    private LinearLayout helpLayout = null;
    private LinearLayout aboutLayout = null;
    private View helpDividerLine = null;
    private View hikOnlineContainer = null;
    private View hikOnlineBottomMargin = null;
    private LinearLayout hikOnlineLayout = null;
    private AlwaysMarqueeTextView countryText = null;
    /**
     * Package-private. Built in initViews over the root activity's right-pane content rather than
     * over this fragment's own view.
     */
    CountryPicker countryPicker = null;
    private CountryListener countryListener = null;
    // 硬解码开关
    private LinearLayout hardDecodeLayout = null;
    private View hardDecodeBottomMargin = null;
    private ImageView hardDecodeImage = null;
    /**
     * Cached copy of SettingsManager's enabled flag. This class sets it in showSettings and never
     * writes it back.
     */
    boolean hardDecodeOn = false;

    /**
     * Does nothing; settings are read only when the view is created.
     */
    @Override
    public void onShow() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Portrait orientation and LOCAL_CONFIG_MODE are registered with BaseFragment each time
        // the view is created.
        super.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.setCurrentMode(BaseFragment.LOCAL_CONFIG_MODE);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.localconfig_fragment, container, false);
        initViews(view);
        // showSettings shows the stored country, reads the hard-decode flag and draws the switch.
        // bindListeners then binds the click listeners. Both need initViews to have found the
        // views.
        showSettings();
        bindListeners();
        return view;
    }

    private void initViews(View contentView) {
        // The cast requires this fragment to be hosted by RootActivity; any other host throws
        // ClassCastException here.
        RootActivity root = (RootActivity) getActivity();
        ViewGroup contentLayout = (ViewGroup) root.findViewById(R.id.sliding_Pane_right_content);
        countryPicker = new CountryPicker(getActivity(), contentLayout);
        passwordConfigLayout = (LinearLayout) contentView.findViewById(R.id.password_config_layout);
        dataStatisticsLayout = (LinearLayout) contentView.findViewById(R.id.data_statistics_layout);
        wifiQrLayout = (LinearLayout) contentView.findViewById(R.id.wifi_qr_generate_layout);
        aboutLayout = (LinearLayout) contentView.findViewById(R.id.about_layout);
        hikOnlineContainer = contentView.findViewById(R.id.hik_online_country_container);
        hikOnlineBottomMargin = contentView.findViewById(R.id.hik_online_country_bottom_margin);
        hikOnlineLayout = (LinearLayout) contentView.findViewById(R.id.hik_online_country);
        countryText = (AlwaysMarqueeTextView) contentView.findViewById(R.id.country_textview);
        // Only these two DDNS types hide the country row. Every other type, HIK_ONLINE_DDNS
        // included, leaves it visible.
        if (DdnsConfig.ddnsType == DdnsType.NO_DDNS || DdnsConfig.ddnsType == DdnsType.CUSTOM_DDNS) {
            hikOnlineContainer.setVisibility(View.GONE);
            hikOnlineBottomMargin.setVisibility(View.GONE);
        }
        helpLayout = (LinearLayout) contentView.findViewById(R.id.help_layout);
        helpDividerLine = contentView.findViewById(R.id.local_config_help_divider_line);

        // Help and the hard-decode switch are always hidden here, though bindListeners still binds
        // their listeners.
        helpLayout.setVisibility(View.GONE);
        helpDividerLine.setVisibility(View.GONE);

        hardDecodeLayout = (LinearLayout) contentView.findViewById(R.id.hard_decode_switch_layout);
        hardDecodeBottomMargin = contentView.findViewById(R.id.hard_decode_switch_bottom_margin);
        hardDecodeImage = (ImageView) contentView.findViewById(R.id.hard_decode_switch_imageview);
        hardDecodeLayout.setVisibility(View.GONE);
        hardDecodeBottomMargin.setVisibility(View.GONE);
    }

    /**
     * Shows the country as "name,group". For example, item A in group B shows as "A,B". A code
     * not in CountryCache (or unset, -1) shows nothing.
     */
    final void showCountry(int code) {
        // Both lookups must succeed. A code with no group, or a group that lacks that code, gives
        // an empty label.
        CountryGroup group = CountryCache.getInstance().findGroupByCode(code);
        CountryItem country = group == null ? null : CountryCache.getInstance().findItemByCode(group, code);
        if (country == null) {
            countryText.setText("");
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(country.getName());
        builder.append(",");
        builder.append(group.getName(getRootActivity()));
        countryText.setText(builder.toString());
    }

    private void showSettings() {
        // The country is drawn only for HIK_ONLINE_DDNS. For other types the country text keeps
        // its layout default.
        if (DdnsConfig.ddnsType == DdnsType.HIK_ONLINE_DDNS) {
            int countryCode = CloudSettings.getInstance().getCountryCode();
            showCountry(countryCode);
        }
        // The flag is cached here so that updateHardDecodeSwitch can draw the switch from it.
        hardDecodeOn = SettingsManager.getInstance().isEnabled();
        updateHardDecodeSwitch();
    }

    /**
     * Package-private. Compares the picked code with the stored one and asks the picker to change
     * only when they differ, passing the old code and then the new one. For example, stored 44 and
     * picked 44 does nothing, while stored 44 and picked 1 calls changeCountry(44, 1). This method
     * does not write CloudSettings itself.
     */
    final void applyCountry(int code) {
        int selectedCode = CloudSettings.getInstance().getCountryCode();
        if (selectedCode != code) {
            countryPicker.changeCountry(selectedCode, code);
        }
    }

    private void bindListeners() {
        passwordConfigLayout.setOnClickListener(new PasswordConfigEntryListener(this));
        dataStatisticsLayout.setOnClickListener(new DataStatisticsEntryListener(this));
        wifiQrLayout.setOnClickListener(new WifiQrEntryListener(this));
        helpLayout.setOnClickListener(new HelpEntryListener(this));
        aboutLayout.setOnClickListener(new AboutEntryListener(this));
        hikOnlineLayout.setOnClickListener(new CountryEntryListener(this));
        countryListener = new LocalCountryListener(this);
        countryPicker.setCountryListener(countryListener);
        hardDecodeImage.setOnClickListener(new HardDecodeSwitchListener(this));
    }

    /**
     * Draws from the cached hardDecodeOn only, so a caller must set that field first. It neither
     * reads nor stores the SettingsManager flag.
     */
    final void updateHardDecodeSwitch() {
        if (hardDecodeOn) {
            hardDecodeImage.setImageResource(R.drawable.switch_on_btn);
        } else {
            hardDecodeImage.setImageResource(R.drawable.switch_off_btn);
        }
    }
}
