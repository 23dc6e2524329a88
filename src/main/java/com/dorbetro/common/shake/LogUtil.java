/*
 * Logging entry points taking string varargs; every method body is empty, so calls produce no
 * output.
 */
package com.dorbetro.common.shake;

/**
 * 日志打印控制类，当前不输出日志
 */
public class LogUtil {
    public static void logDebug(String... logs) {
    }

    public static void logInfo(String... logs) {
    }

    public static void logWarn(String... logs) {
    }
}
