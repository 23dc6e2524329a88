/*
 * Contract that returns the current ConnectionState to whoever asks.
 */
package com.dorbetro.app.callback;

/**
 * 状态提供者，用于提供状态
 */
public interface StatusProvider {

    ConnectionState getConnectionStatus();
}
