/*
 * Process-wide singleton that routes commands from a web page either to handlers in the current
 * process or to the main process, then posts each result back to the WebView on the main thread.
 * Outside the main process, connect() must run first: it fetches the web AIDL interface from the
 * binder pool on a background thread and stores it in remoteService. Until that happens, remote
 * commands are silently dropped. dispatch() asks CommandRouter whether a command is local. Local
 * results with process type 2 are sent on again as remote commands, and results end in
 * deliverResult, which hands JSON with a non-empty callbackname to a DWebView.
 */
package com.valretec.webview;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.dorbetro.common.utils.ActivityStack;
import com.google.gson.Gson;
import com.valretec.webview.aidl.RemoteWebBinderPool;
import com.valretec.webview.command.CommandRouter;
import com.valretec.webview.interfaces.CommandCallback;
import com.valretec.webview.interfaces.ConnectCallback;
import com.valretec.webview.view.DWebView;

import java.util.Map;

public class CommandDispatcher {
    /**
     * Volatile, so the double-checked locking in getInstance() never exposes a partly built
     * instance to another thread.
     */
    private static volatile CommandDispatcher instance;
    protected WebAidlInterface remoteService;
    private Gson gson = new Gson();

    private CommandDispatcher() {

    }

    public static CommandDispatcher getInstance() {
        if (instance == null) {
            synchronized (CommandDispatcher.class) {
                if (instance == null) {
                    instance = new CommandDispatcher();
                }
            }
        }
        return instance;
    }

    public void connect(final Context context, final ConnectCallback callback) {
        // When already connected, the callback runs at once on the caller's thread; otherwise it
        // runs later on the connecting thread.
        if (remoteService != null) {
            if (callback != null) {
                callback.call(null);
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("AIDL", "Begin to connect with main process");
                // binder code 1 provides the web AIDL interface
                IBinder binder = RemoteWebBinderPool.getInstance(context)
                        .getBinder(1);
                // If the pool returns a null binder, asInterface gives null and remoteService
                // stays unset.
                remoteService = WebAidlInterface.Stub.asInterface(binder);
                Log.i("AIDL", "Connect success with main process");
                if (callback != null) {
                    callback.call(null);
                }
            }
        }).start();
    }

    public void dispatch(final Context context,
                         final int webType,
                         final String command,
                         final String params, final WebView webView, final ResultHandler handler) {

        Log.i("CommandDispatcher", "command: " + command + " params: " + params);
        try {
            // CommandRouter decides by the pair of web type and command name whether the command
            // is handled in this process.
            if (CommandRouter.getInstance().isLocalCommand(webType, command)) {
                dispatchLocal(context, webType, command ,params, webView, handler);
            } else {
                // 转发命令给远程进程
                dispatchRemote(context, webType, command, params, webView, handler);
            }
        } catch (Exception e) {
            // Errors from routing, JSON parsing or the remote call are only logged, and the
            // handler is not called.
            Log.e("CommandDispatcher", "Command exec error!!!!", e);
        }
    }

    private void dispatchLocal(final Context context,
                               final int webType,
                               final String command,
                               final String params, final WebView webView, final ResultHandler handler) {
        Map map = gson.fromJson(params, Map.class);
        CommandRouter.getInstance().execLocalCommand(context, webType, command, map, new CommandCallback() {
                    @Override
                    public void onResult(int processType, String command, Object result) {
                        try {
                            // 2: the result is passed on as a command to the main process
                            if (processType == 2) {
                                // The local result is turned back into JSON and sent as the params
                                // of a remote command, under the command name the callback
                                // reports.
                                dispatchRemote(context, webType, command, gson.toJson(result), webView, handler);
                            } else {
                                deliverResult(processType, command, gson.toJson(result), webView, handler);
                            }
                        } catch (Exception e) {
                            Log.e("CommandDispatcher", "Command exec error!!!!", e);
                        }
                    }
                });
    }

    private void dispatchRemote(Context context,
                                final int webType,
                                final String command,
                                String params, final WebView webView, final ResultHandler handler) throws RemoteException {
        Map map = gson.fromJson(params, Map.class);
        // In the main process the command runs directly through CommandRouter instead of going
        // over AIDL.
        if (ProcessUtils.isMainProcess(context, android.os.Process.myPid())) {
            CommandRouter.getInstance().execMainCommand(context, webType, command, map, new CommandCallback() {
                @Override
                public void onResult(int processType, String command, Object result) {
                    deliverResult(processType, command, gson.toJson(result), webView, handler);
                }
            });
        } else {
            // 如果 远程连接为null，直接返回
            if (remoteService == null) {
                // The command is dropped without notifying the handler or the page.
                return;
            }

            // The raw JSON string is sent, so the map parsed above is used only in the
            // main-process branch.
            remoteService.execute(webType, command, params, new WebAidlCallback.Stub() {
                @Override
                public void onResult(int webType, String command, String result) {
                    deliverResult(webType, command, result, webView, handler);
                }
            });
        }
    }

    private void deliverResult(final int webType, final String action, final String result, final WebView webView, final ResultHandler handler) {
        Log.d("CommandDispatcher", String.format("Callback result: action= %s, result= %s", action, result));
        // Results can arrive on a binder or worker thread, and WebView calls must run on the main
        // thread.
        ActivityStack.postOnMain(new Runnable() {
            @Override
            public void run() {
                // Both branches do the same thing: whatever the handler returns, and even with no
                // handler, a result such as {"callbackname":"cb1","data":1} reaches
                // DWebView.handleCallback, while {"data":1} does not.
                if (handler != null && !handler.handleResult(webType, action, result)) {
                    Map recResult = new Gson().fromJson(result, Map.class);
                    if(recResult.get("callbackname") != null && !TextUtils.isEmpty(recResult.get("callbackname").toString())) {
                        if(webView instanceof DWebView) {
                            ((DWebView)webView).handleCallback(result);
                        }
                    }
                }else{
                    Map recResult = new Gson().fromJson(result, Map.class);
                    if(recResult.get("callbackname") != null && !TextUtils.isEmpty(recResult.get("callbackname").toString())) {
                        if(webView instanceof DWebView) {
                            ((DWebView)webView).handleCallback(result);
                        }
                    }
                }
            }
        });
    }

    public interface ResultHandler {
        /**
         * 在主线程会被调用
         */
        boolean handleResult(int webType, String command, String result);
    }
}
