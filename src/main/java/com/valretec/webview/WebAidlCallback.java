/*
 * Binder contract that carries a command result back to the caller through a single onResult
 * method taking the web type, command name and JSON result. CommandDispatcher passes a Stub
 * implementation into the remote execute call. The other side gets a Proxy from asInterface and
 * calls onResult, which writes the three values and sends transaction 1. The receiving Stub reads
 * them back in the same order in onTransact and calls its own onResult, which for a call from
 * another process runs on a binder thread.
 */
package com.valretec.webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WebAidlCallback extends IInterface {
    void onResult(int webType, String command, String result) throws RemoteException;

    public static abstract class Stub extends Binder implements WebAidlCallback {
        private static final String DESCRIPTOR = "com.valretec.webview.IWebAidlCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static WebAidlCallback asInterface(IBinder target) {
            if (target == null) {
                return null;
            } else {
                IInterface result = target.queryLocalInterface(DESCRIPTOR);
                // A same-process caller gets the callback object itself rather than a proxy.
                return (WebAidlCallback)((result != null && result instanceof WebAidlCallback) ? (WebAidlCallback)result : new WebAidlCallback.Stub.Proxy(target));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // The read order of int, string, string must match the writes in
                    // Proxy.onResult.
                    this.onResult(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements WebAidlCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onResult(int web_type, String command, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(web_type);
                    data.writeString(command);
                    data.writeString(result);
                    // Flag 0 makes the call synchronous, so it returns only after the receiver's
                    // onResult has finished.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
