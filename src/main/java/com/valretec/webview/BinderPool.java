/*
 * Binder contract, written in the style of AIDL, through which a client asks another process for a
 * service binder by integer code. Stub.asInterface returns the local object when caller and
 * service share a process; otherwise it wraps the IBinder in Proxy2. Proxy2.getBinder writes the
 * interface token and code, sends transaction 1 and reads back a binder. The service's onTransact
 * reads the same fields in the same order and calls its own getBinder.
 */
package com.valretec.webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BinderPool extends IInterface {
    public IBinder getBinder(int binderCode) throws RemoteException;
    public static abstract class Stub extends Binder implements BinderPool {
        /**
         * Both sides must use the same descriptor, because enforceInterface checks the token
         * written by the proxy.
         */
        private static final String DESCRIPTOR = "com.valretec.webview.IBinderPool";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static BinderPool asInterface(IBinder target) {
            if (target == null) {
                return null;
            } else {
                IInterface iInterface = target.queryLocalInterface(DESCRIPTOR);
                // In the same process the object itself is returned, so calls are plain method
                // calls without parcels.
                return (BinderPool) ((iInterface != null && iInterface instanceof BinderPool) ?
                        iInterface : new Proxy2(target));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Transaction 1 maps to getBinder; the read here must mirror the single int
                // written by Proxy2.
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder result = this.getBinder(data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy2 implements BinderPool {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public IBinder getBinder(int binderCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(binderCode);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the service side reported before the result binder is
                    // read.
                    reply.readException();
                    result = reply.readStrongBinder();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
