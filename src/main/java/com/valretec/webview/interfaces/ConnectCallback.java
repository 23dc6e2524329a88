package com.valretec.webview.interfaces;

/**
 * Called once the web process is connected to the main process (CommandDispatcher.connect).
 */
public interface ConnectCallback {
    void call(Object result);
}
