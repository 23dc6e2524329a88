/*
 * Binds the main process's command service on the first getBinder and keeps its BinderPool proxy.
 * The calling thread waits on a one-shot latch that onServiceConnected releases. Later calls reuse
 * the proxy until onServiceDisconnected clears it, and the next getBinder then binds again.
 */
package com.valretec.webview.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.valretec.webview.BinderPool;

import java.util.concurrent.CountDownLatch;

/**
 * Web-process side of the BinderPool: binds MainProcessCommandService of the main process and
 * hands out its binders by code (1 = WebAidlInterface). getBinder blocks until the service is
 * connected, so it must not be called on the main thread (CommandDispatcher.connect uses a thread).
 */
public class RemoteWebBinderPool {
    private static volatile RemoteWebBinderPool instance;
    private final Context context;
    private volatile BinderPool binderPool;
    private CountDownLatch connectLatch;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binderPool = BinderPool.Stub.asInterface(service);
            connectLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binderPool = null;
        }
    };

    private RemoteWebBinderPool(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field; only the application context of the first
     * caller is kept.
     */
    public static RemoteWebBinderPool getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteWebBinderPool.class) {
                if (instance == null) {
                    instance = new RemoteWebBinderPool(context);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first callers bind once: a second caller gets the lock after
     * the first has connected, sees binderPool set and returns.
     */
    private synchronized void connectBinderPoolService() {
        if (binderPool != null) {
            return;
        }
        // A fresh latch for each bind lets a rebind after a disconnect wait again. It is created
        // before bindService, so onServiceConnected never counts down a stale or null latch.
        connectLatch = new CountDownLatch(1);
        context.bindService(new Intent(context, MainProcessCommandService.class), connection, Context.BIND_AUTO_CREATE);
        try {
            connectLatch.await();
        } catch (InterruptedException e) {
            Log.e("RemoteWebBinderPool", "interrupted while binding", e);
        }
    }

    public IBinder getBinder(int binderCode) {
        if (binderPool == null) {
            connectBinderPoolService();
        }
        try {
            // binderPool can still be null if the wait was interrupted or a disconnect came in
            // between; null is then returned instead of throwing.
            return binderPool == null ? null : binderPool.getBinder(binderCode);
        } catch (RemoteException e) {
            Log.e("RemoteWebBinderPool", "getBinder failed", e);
            return null;
        }
    }
}
