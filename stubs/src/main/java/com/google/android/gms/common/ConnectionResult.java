// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common).
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only the error code, while the real class also carries a resolution intent and an error
 * message.
 */
public final class ConnectionResult implements Parcelable {
    public static final Parcelable.Creator<ConnectionResult> CREATOR = new Parcelable.Creator<ConnectionResult>() {
        @Override
        public ConnectionResult createFromParcel(Parcel parcel) {
            return new ConnectionResult(parcel.readInt());
        }

        @Override
        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(statusCode);
    }
}
