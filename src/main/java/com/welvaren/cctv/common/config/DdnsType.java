/*
 * Three choices: no DDNS, a custom server, or the Hik online service.
 */
package com.welvaren.cctv.common.config;

/**
 * Which DDNS service this build offers.
 */
public enum DdnsType {
    NO_DDNS, CUSTOM_DDNS, HIK_ONLINE_DDNS
}
