// Stand-in for Google Play services' Binder base (com.google.android.gms.internal.base.zab): it
// attaches itself as the interface of its descriptor, checks the interface token of each call and
// hands the call to zaa.
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class zab extends Binder implements IInterface {

    protected zab(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return zaa(code, data, reply, flags);
    }

    /** Handles one call; false for a code it does not know. */
    protected abstract boolean zaa(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
}
