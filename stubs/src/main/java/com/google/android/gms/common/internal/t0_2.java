// Stand-in for Google Play services' resolved account response
// (com.google.android.gms.common.internal.t0_2): the name of the account resolved.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class t0_2 implements Parcelable {
    public static final Parcelable.Creator<t0_2> CREATOR = new Parcelable.Creator<t0_2>() {
        @Override
        public t0_2 createFromParcel(Parcel parcel) {
            return new t0_2(parcel.readString());
        }

        @Override
        public t0_2[] newArray(int size) {
            return new t0_2[size];
        }
    };

    public final String accountName;

    public t0_2(String accountName) {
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
