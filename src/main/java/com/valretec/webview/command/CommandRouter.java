/*
 * Holds two tables that map command names to handlers, filled once in the private constructor of a
 * lazily created singleton. One holds local commands (toast), the other main commands (appInfo).
 * isLocalCommand lets a caller choose the exec method. Both exec methods share one private exec.
 * It looks up the handler and turns an unknown name into {"code": -1}. It copies the request's
 * callbackname into the answer and passes the answer to the callback, with webType as the first
 * argument.
 */
package com.valretec.webview.command;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.valretec.webview.interfaces.CommandCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds and runs the handler of a web page command. Local commands run in the process that shows
 * the page; main commands run in the main process (directly, or through the AIDL service). Each
 * answer is a map carrying the page's "callbackname", so CommandDispatcher can call it back.
 */
public class CommandRouter {
    private static CommandRouter instance;

    private final Map<String, Command> localCommands = new HashMap<>();
    private final Map<String, Command> mainCommands = new HashMap<>();

    interface Command {
        Map<String, Object> exec(Context context, Map params);
    }

    private CommandRouter() {
        // {"message": text}: shows the text as a toast
        localCommands.put("toast", new Command() {
            @Override
            public Map<String, Object> exec(Context context, Map params) {
                // A missing "message" is shown as the text "null", since String.valueOf turns null
                // into that string.
                Toast.makeText(context, String.valueOf(params.get("message")), Toast.LENGTH_SHORT).show();
                return new HashMap<>();
            }
        });
        // answers the app's versionName and versionCode
        mainCommands.put("appInfo", new Command() {
            @Override
            public Map<String, Object> exec(Context context, Map params) {
                Map<String, Object> result = new HashMap<>();
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    result.put("versionName", info.versionName);
                    result.put("versionCode", info.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    // If the app's own package is not found, the answer has only code -1, with no
                    // version fields.
                    result.put("code", -1);
                }
                return result;
            }
        });
    }

    public static synchronized CommandRouter getInstance() {
        if (instance == null) {
            instance = new CommandRouter();
        }
        return instance;
    }

    public boolean isLocalCommand(int webType, String command) {
        return localCommands.containsKey(command);
    }

    public void execLocalCommand(Context context, int webType, String command, Map params, CommandCallback callback) {
        exec(localCommands, context, webType, command, params, callback);
    }

    public void execMainCommand(Context context, int webType, String command, Map params, CommandCallback callback) {
        exec(mainCommands, context, webType, command, params, callback);
    }

    private void exec(Map<String, Command> commands, Context context, int webType, String command, Map params, CommandCallback callback) {
        if (params == null) {
            // A null params map is replaced, so handlers and the callbackname lookup below never
            // see null.
            params = new HashMap();
        }
        Command handler = commands.get(command);
        Map<String, Object> result;
        if (handler == null) {
            Log.e("CommandRouter", "unknown command: " + command);
            result = new HashMap<>();
            result.put("code", -1);
        } else {
            result = handler.exec(context, params);
        }
        // Put after the handler ran, so it overrides any callbackname a handler returns. Without
        // one in the request, the key maps to null, and DWebView.handleCallback then calls
        // nothing.
        result.put("callbackname", params.get("callbackname"));
        // With no callback the command still runs, but its answer is discarded.
        if (callback != null) {
            callback.onResult(webType, command, result);
        }
    }
}
