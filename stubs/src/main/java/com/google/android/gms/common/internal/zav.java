// Stand-in for Google Play services' resolved account response
// (com.google.android.gms.common.internal.zav): the name of the account resolved.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one account name through a Parcel as a single string, which createFromParcel reads back
 * in the order writeToParcel writes it.
 */
public final class zav implements Parcelable {
    public static final Parcelable.Creator<zav> CREATOR = new Parcelable.Creator<zav>() {
        @Override
        public zav createFromParcel(Parcel parcel) {
            return new zav(parcel.readString());
        }

        @Override
        public zav[] newArray(int size) {
            return new zav[size];
        }
    };

    public final String accountName;

    public zav(String accountName) {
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
