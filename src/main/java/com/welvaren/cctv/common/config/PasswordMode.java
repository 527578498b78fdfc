/*
 * Three modes the password screen reads to pick its flow.
 */
package com.welvaren.cctv.common.config;

/**
 * What the password screen does: set a new password, change it, or check it to turn it off.
 */
public enum PasswordMode {
    CREATE, MODIFY, CLOSE
}
