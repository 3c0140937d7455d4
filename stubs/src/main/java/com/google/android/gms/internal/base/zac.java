// Stand-in for Google Play services' parcel helpers (com.google.android.gms.internal.base.zac).
package com.google.android.gms.internal.base;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class zac {

    /** Reads a parcelable written after a presence flag, 0 for null. */
    public static <T extends Parcelable> T zaa(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    /** Refuses a parcel that still holds unread data. */
    public static void zab(Parcel parcel) {
        int unread = parcel.dataAvail();
        if (unread > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + unread);
        }
    }
}
