// Stand-in for Google Play services' account request (com.google.android.gms.common.internal.r0_2):
// the name of the account asked for.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class r0_2 implements Parcelable {
    public static final Parcelable.Creator<r0_2> CREATOR = new Parcelable.Creator<r0_2>() {
        @Override
        public r0_2 createFromParcel(Parcel parcel) {
            return new r0_2(parcel.readString());
        }

        @Override
        public r0_2[] newArray(int size) {
            return new r0_2[size];
        }
    };

    public final String accountName;

    public r0_2(String accountName) {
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
