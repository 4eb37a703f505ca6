/*
 * A client-side binder proxy for the signal generator interface, tagged with that interface's
 * descriptor.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbak;

public final class SignalGeneratorProxy extends BinderProxy implements SignalGenerator {
    public SignalGeneratorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.signals.ISignalGenerator");
    }

    @Override
    public final void generateSignals(wrapper.ObjectHandle wrappedObject, zzbak request, LegacyListener legacyListener) throws RemoteException {
        // Writes the object handle, the request and the listener in that order, then sends
        // transaction code 1. The remote side must read them in the same order.
        Parcel parcel = obtainParcel();
        ParcelUtil.writeInterface(parcel, wrappedObject);
        ParcelUtil.writeParcelable(parcel, request);
        ParcelUtil.writeInterface(parcel, legacyListener);
        transact(1, parcel);
    }
}
