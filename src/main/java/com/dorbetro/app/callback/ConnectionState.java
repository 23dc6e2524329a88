/*
 * The three connection states a StatusProvider can report to callers.
 */
package com.dorbetro.app.callback;

/**
 * 连接状态
 */
public enum ConnectionState {
    ONLINE,
    OFFLINE,
    NONE
}
