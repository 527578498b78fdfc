/*
 * Command kinds; CommandInvoker dispatches each batch by its first command's kind.
 */
package com.welvaren.cctv.invoker;

public enum CommandType {
    CAPTURE,
    PTZ,
    UPDATE_CLOUD_MSG,
    CHANNEL_ENABLE_CHANGE,
}
