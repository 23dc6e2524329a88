/*
 * Runs web-page commands in the main process for a caller in another process. A client that binds
 * gets the BinderPool, which returns the WebAidlInterface stub for code 1. That stub's execute
 * parses the JSON params into a Map and runs the command through CommandRouter's main-command
 * table. It turns each answer back into JSON for the remote callback.
 */
package com.valretec.webview.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.valretec.webview.BinderPool;
import com.valretec.webview.WebAidlCallback;
import com.valretec.webview.WebAidlInterface;
import com.valretec.webview.command.CommandRouter;
import com.valretec.webview.interfaces.CommandCallback;

import java.util.Map;

/**
 * Main-process service bound by RemoteWebBinderPool. Its BinderPool gives, for code 1, the
 * WebAidlInterface that runs a page's command in the main process and sends the answer back.
 */
public class MainProcessCommandService extends Service {
    private final Gson gson = new Gson();

    private final WebAidlInterface.Stub webAidl = new WebAidlInterface.Stub() {
        @Override
        public void execute(int webType, String command, String params, final WebAidlCallback callback) {
            // Gson returns null for a null params string, and CommandRouter then uses an empty
            // map; JSON numbers arrive as Double values.
            Map map = gson.fromJson(params, Map.class);
            CommandRouter.getInstance().execMainCommand(MainProcessCommandService.this, webType, command, map, new CommandCallback() {
                @Override
                public void onResult(int processType, String command, Object result) {
                    // A RemoteException here means the answer could not reach the calling process,
                    // so it is logged and that answer is lost.
                    try {
                        if (callback != null) {
                            // processType is the webType that CommandRouter.exec passes through
                            // unchanged.
                            callback.onResult(processType, command, gson.toJson(result));
                        }
                    } catch (RemoteException e) {
                        Log.e("MainProcessCommand", "callback failed", e);
                    }
                }
            });
        }
    };

    private final BinderPool.Stub binderPool = new BinderPool.Stub() {
        @Override
        public IBinder getBinder(int binderCode) {
            // Any code other than 1 yields null, which callers must check.
            return binderCode == 1 ? webAidl : null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binderPool;
    }
}
