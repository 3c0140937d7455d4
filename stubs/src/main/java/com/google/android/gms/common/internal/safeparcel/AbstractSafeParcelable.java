// Stand-in for Google Play services' SafeParcel base
// (com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable): a Parcelable written
// with SafeParcelWriter and read with SafeParcelReader.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
