/*
 * Singleton over the system_config SharedPreferences file that keeps app-wide settings such as a
 * password, window mode, push id, decode mode, region addresses, language, platform account,
 * hardware code, version code, traffic counters and notification ids. Each accessor opens the file
 * through the context stored by init, then either reads one key with a fixed default or writes
 * keys and commits synchronously. init must run before any accessor. It also builds the DESede
 * cipher that setSp7Account uses to encrypt the platform password and getSp7AccountPassword uses
 * to decrypt it.
 */
package com.welvaren.cctv.app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.business.util.Logger;
import com.welvaren.cctv.common.crypto.DesCipher;
import com.welvaren.cctv.common.crypto.DesException;
import com.hikvision.shipin7sdk.Shipin7NetSDK;

import java.util.ArrayList;

/**
 * 客户自定义SharedPreferences
 */
public class SystemConfig {

    /**
     * 单实例
     */
    private static SystemConfig instance = null;
    /**
     * Built in init from a fixed key, and stays null if DesCipher construction throws. Only the
     * platform-account password passes through it.
     */
    private DesCipher cipher = null;
    private Context context = null;
    /**
     * True when init found no stored is_last_language_chinese key, that is, when the language had
     * never been saved at that point.
     */
    private boolean defaultChinese = false;

    /**
     * 获得单实例
     *
     * @return
     */
    public static SystemConfig getInstance() {
        // Created lazily on first call; the instance can't read or write preferences until init
        // supplies the context.
        if (instance == null)
            instance = new SystemConfig();
        return instance;
    }

    public void setCurrentVersionCode(int versionCode) {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // getCurrentVersionCode reads this back, and DatabaseHelper compares it with 12 during its
        // version-2 upgrade.
        editor.putInt("current_version_code", versionCode);
        editor.commit();
    }

    /**
     * All seven values go into one editor and one commit, so they are stored together. currentTime
     * is saved as the given string and returned by getCurrentTime.
     */
    public void saveTrafficStats(long mobileTodayTraffic,
                                 long mobileMonthTraffic, long mobileHistoryTraffic,
                                 long wifiTodayTraffic, long wifiMonthTraffic,
                                 long wifiHistoryTraffic, String currentTime) {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("mobile_today_traffic", mobileTodayTraffic);
        editor.putLong("mobile_month_traffic", mobileMonthTraffic);
        editor.putLong("mobile_history_traffic", mobileHistoryTraffic);

        editor.putLong("wifi_today_traffic", wifiTodayTraffic);
        editor.putLong("wifi_month_traffic", wifiMonthTraffic);
        editor.putLong("wifi_history_traffic", wifiHistoryTraffic);

        editor.putString("current_time", currentTime);

        editor.commit();
    }

    public void init(Context context) {
        this.context = context;
        try {
            this.cipher = new DesCipher("DESede",
                    "DES_KEY_PLACEHOLDER_DES_KEY_PLACEHOLDER");
            // This runs after the cipher is built in the same try block, so if the cipher throws,
            // defaultChinese keeps false.
            defaultChinese = !this.context.getSharedPreferences("system_config", Context.MODE_PRIVATE).contains("is_last_language_chinese");
        } catch (DesException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存配置
     *
     * @param pwd
     */
    public void setPassword(String pwd) {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("password", pwd);
        editor.commit();
    }

    /**
     * 获取密码
     */
    public String getPassword() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        // Returns "" when never set. This password is stored as given, unlike the platform-account
        // password.
        return sp.getString("password", "");
    }

    /**
     * 设置窗口模式
     *
     * @param windowMode
     */
    public void setWindowMode(int windowMode) {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("window_mode", windowMode);
        editor.commit();
    }

    /**
     * 获取窗口模式
     *
     * @return
     */
    public int getWindowMode() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        // The window mode defaults to 2 when none was saved.
        return sp.getInt("window_mode", 2);
    }

    public void setGcmRegisterId(String registerId) {
        // Null or empty ids are ignored, so the previously stored id is kept.
        if (TextUtils.isEmpty(registerId))
            return;
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gcmRegisterID", registerId);
        editor.commit();
    }

    public String getGcmRegisterId() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        String registerId = sp.getString("gcmRegisterID", "");
        // Every read logs the id under the 4500_CLOUD_MESSAGE tag, even when it is empty.
        Logger.info("4500_CLOUD_MESSAGE","4500_CLOUD_MESSAGE registerID " + registerId);
        return registerId;
    }

    /**
     * 设置硬解码 解码
     *
     * @param hardDecode
     */
    public void setHardDecode(boolean hardDecode) {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // isHardDecode returns false until this is called with true.
        editor.putBoolean("hard_decode", hardDecode);
        editor.commit();
    }

    /**
     * 国家
     *
     * @param countryValue
     */
    public void setCountryValue(int countryValue) {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("country_value", countryValue);
        editor.commit();
    }

    /**
     * 区域轮询地址
     *
     * @param regionDdnsAddr
     */
    public void setRegionDdnsAddr(String regionDdnsAddr) {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("region_ddns_addr", regionDdnsAddr);
        editor.commit();
    }

    /**
     * 设置上次语言是否为中文
     *
     * @param isLastLanguageChinese
     */
    public void setLastLanguageChinese(Boolean isLastLanguageChinese) {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // putBoolean takes a primitive, so the Boolean argument is unboxed, and a null value
        // throws here.
        editor.putBoolean("is_last_language_chinese", isLastLanguageChinese);
        editor.commit();
    }

    /**
     * 获取上次的设置语言
     *
     * @return true-中文  false-英文
     */
    public boolean isLastLanguageChinese() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        // Defaults to true when the key was never written, which is the same case in which init
        // sets defaultChinese.
        return sp.getBoolean("is_last_language_chinese", true);
    }

    /**
     * 获取区域轮询地址
     *
     * @return
     */
    public String getRegionDdnsAddr() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        return sp.getString("region_ddns_addr", "");
    }

    public void setRegionAlarmAddr(String addr) {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("region_alarm_addr", addr);
        editor.commit();
    }

    /**
     * 获取区域报警地址
     *
     * @return
     */
    public String getRegionAlarmAddr() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        return sp.getString("region_alarm_addr", "");
    }

    /**
     * 获得国家
     *
     * @return
     */
    public int getCountryValue() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        // 0xFFFFFFFF is the int -1, returned when no country was saved.
        return sp.getInt("country_value", 0xFFFFFFFF);
    }

    /**
     * 设置监控中心的帐号
     *
     * @param userName
     * @param pwd
     */
    public void setSp7Account(String userName, String pwd) {
        // Stays "" for an empty password or when encryption throws. The username is saved in
        // either case, so a failed encryption stores the account with an empty password.
        String codingPwd = "";
        if (!TextUtils.isEmpty(pwd)) {
            try {
                codingPwd = cipher.encrypt(pwd);
            } catch (DesException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sp7_account_username", userName);
        editor.putString("sp7_account_password", codingPwd);
        editor.commit();
    }

    /**
     * 设置是否自动登录
     *
     * @param isAutoLogin
     */
    public void setSp7AccountAutoLogin(boolean isAutoLogin) {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_sp7_account_auto_login", isAutoLogin);
        editor.commit();
    }

    /**
     * 获取是否自动登录
     */
    public boolean isSp7AccountAutoLogin() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        // Auto-login defaults to false when never saved.
        return sp.getBoolean("is_sp7_account_auto_login", false);
    }

    /**
     * 获取帐号
     */
    public String getSp7AccountUsername() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        return sp.getString("sp7_account_username", "");
    }

    /**
     * 获取密码
     */
    public String getSp7AccountPassword() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        String password = sp.getString("sp7_account_password", "");

        // Returns "" when nothing is stored or when decryption throws, so callers can't tell a
        // missing password from a failed decrypt.
        String decodedPwd = "";

        if (!TextUtils.isEmpty(password)) {
            try {
                decodedPwd = cipher.decrypt(password);
            } catch (DesException e) {
                e.printStackTrace();
            }
        }
        return decodedPwd;
    }

    // 硬件码
    public String getHardwareCode() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        String hardwareCode = sp.getString("hardware_code", "");
        // 第一次启动程序生成硬件码，其它的从配置文件中读取
        if (hardwareCode == null || "".equals(hardwareCode)) {
            // The first call with no stored code asks the SDK, using the application instance
            // rather than the stored context. The result is committed, and later calls return it
            // unchanged. An empty SDK result is stored too, and triggers a new SDK call on the
            // next read.
            hardwareCode = Shipin7NetSDK.getHarewareCode(CustomApplication
                    .getInstance());
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("hardware_code", hardwareCode);
            editor.commit();

        }

        return hardwareCode;
    }

    // 获得当前的版本号
    public int getCurrentVersionCode() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        // 0 when no version code was ever saved.
        return sp.getInt("current_version_code", 0);
    }

    public String getCurrentTime() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        return sp.getString("current_time", "");
    }

    /**
     * 获取今天累计移动流量
     *
     * @return
     */
    public long getMobileTodayTraffic() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        // Each traffic getter returns 0 until saveTrafficStats has run.
        return sp.getLong("mobile_today_traffic", 0);
    }

    /**
     * 获取本月累计移动流量
     *
     * @return
     */
    public long getMobileMonthTraffic() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        return sp.getLong("mobile_month_traffic", 0);
    }

    /**
     * 获取历史累计移动流量
     *
     * @return
     */
    public long getMobileHistoryTraffic() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        return sp.getLong("mobile_history_traffic", 0);
    }

    /**
     * 获取今天累计Wifi流量
     *
     * @return
     */
    public long getWifiTodayTraffic() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        return sp.getLong("wifi_today_traffic", 0);
    }

    /**
     * 获取本月累计Wifi流量
     *
     * @return
     */
    public long getWifiMonthTraffic() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        return sp.getLong("wifi_month_traffic", 0);
    }

    /**
     * 获取历史累计Wifi流量
     *
     * @return
     */
    public long getWifiHistoryTraffic() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        return sp.getLong("wifi_history_traffic", 0);
    }

    /**
     * 获取是否硬解码
     *
     * @return
     */
    public boolean isHardDecode() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        return sp.getBoolean("hard_decode", false);
    }

    /**
     * When clear is true, "" is stored and ids is never read, so ids may be null in that case.
     * Otherwise a non-empty list is stored as a Gson JSON array; for example, the integer ids 3
     * and 7 become "[3,7]".
     */
    public void saveNotificationIds(boolean clear, ArrayList ids) {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (clear) {
            // Clearing writes an empty string rather than removing the key, so getNotificationId
            // returns "" both after clearing and when nothing was ever saved.
            editor.putString("notification_id", "");
        } else {
            if (ids.size() > 0) {
                editor.putString("notification_id",
                        new Gson().toJson(ids));
            } else {
                // An empty list commits with no pending edits, so the stored ids stay as they
                // were.
                editor.commit();
                return;
            }
        }
        editor.commit();
    }

    public String getNotificationId() {
        SharedPreferences sp = context.getSharedPreferences("system_config",
                Context.MODE_PRIVATE);
        // Returns the JSON array text written by saveNotificationIds, or "" when cleared or never
        // saved.
        return sp.getString("notification_id", "");
    }
}
