/*
 * Each mode carries the number stored for it and a display label, and fromValue maps a stored
 * number back to a mode.
 */
package com.welvaren.cctv.common.model;

/**
 * How a device is reached: by IP address or domain, through an IP server, or through DDNS.
 */
public enum RegMode {
    /**
     * The stored numbers skip 1, so no mode has that value.
     */
    IP_DOMAIN(0, "IP/Domain"), IPSERVER(2, "IP Server"), DDNS(3, "HiDDNS");

    private final int value;
    private final String description;

    RegMode(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /** The mode stored under value; IP_DOMAIN for an unknown value. */
    public static RegMode fromValue(int value) {
        for (RegMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        // Any unmatched value, such as 1, falls back to IP_DOMAIN instead of failing.
        return IP_DOMAIN;
    }
}
