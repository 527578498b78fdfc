/*
 * Static log and info methods taking a tag, message or Throwable; each body is empty, so calls
 * produce no output.
 */
package com.welvaren.cctv.business.util;

/**
 * 日志记录工具类（此工具类暂时未启用）
 */
public class Logger {
    public static void log(String tag, String message) {
    }

    public static void log(String tag, String message, Throwable throwable) {
    }

    public static void log(Throwable throwable) {
    }

    public static void info(String tag, String message) {
    }
}
