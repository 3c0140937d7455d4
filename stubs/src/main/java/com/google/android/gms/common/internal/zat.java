// Stand-in for Google Play services' account request (com.google.android.gms.common.internal.zat):
// the name of the account asked for.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class zat implements Parcelable {
    public static final Parcelable.Creator<zat> CREATOR = new Parcelable.Creator<zat>() {
        @Override
        public zat createFromParcel(Parcel parcel) {
            return new zat(parcel.readString());
        }

        @Override
        public zat[] newArray(int size) {
            return new zat[size];
        }
    };

    public final String accountName;

    public zat(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(accountName);
    }
}
