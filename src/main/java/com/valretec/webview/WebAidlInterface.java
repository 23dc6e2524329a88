/*
 * Binder contract that CommandDispatcher uses outside the main process to send a web command to
 * the process serving this interface. Each call carries the web type, command name, JSON params
 * and a WebAidlCallback for the result. Proxy.execute writes those values, ending with the
 * callback's binder, and sends transaction 1. The service Stub's onTransact reads them back in
 * that order, rebuilds the callback through WebAidlCallback.Stub.asInterface and calls its own
 * execute.
 */
package com.valretec.webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WebAidlInterface extends IInterface {
    void execute(int web_type, String command, String params, WebAidlCallback callback) throws RemoteException;

    public abstract static class Stub extends Binder implements WebAidlInterface {
        private static final String DESCRIPTOR = "com.valretec.webview.IWebAidlInterface";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static WebAidlInterface asInterface(IBinder target) {
            if (target == null) {
                return null;
            } else {
                IInterface result = target.queryLocalInterface(DESCRIPTOR);
                // In the same process the service object is returned directly, so execute is a
                // plain method call.
                return (WebAidlInterface) ((result != null && result instanceof WebAidlInterface) ? (WebAidlInterface) result : new Proxy(target));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // A null callback binder becomes a null callback here, because asInterface
                    // returns null for null.
                    this.execute(data.readInt(), data.readString(), data.readString(), WebAidlCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements WebAidlInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void execute(int webType, String command, String params, WebAidlCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(webType);
                    data.writeString(command);
                    data.writeString(params);
                    // A null callback is sent as a null binder, which the receiving Stub turns
                    // back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // The call blocks until the remote execute returns, though the result itself
                    // may arrive later through the callback.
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
