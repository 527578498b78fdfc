/*
 * Static, mutable defaults: the DDNS service offered and the RegMode that new devices start with,
 * here DDNS.
 */
package com.welvaren.cctv.common.config;

import com.welvaren.cctv.common.model.RegMode;

/**
 * Build configuration of the DDNS service and the registration mode a new device starts with.
 */
public class DdnsConfig {
    public static DdnsType ddnsType = DdnsType.HIK_ONLINE_DDNS;
    public static RegMode defaultRegMode = RegMode.DDNS;
}
