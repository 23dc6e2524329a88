package com.valretec.webview.interfaces;

/**
 * Answer of one web command. processType 2 hands the result on to the main process as a command
 * of its own (CommandDispatcher.dispatchLocal); any other value delivers it to the page.
 */
public interface CommandCallback {
    void onResult(int processType, String command, Object result);
}
