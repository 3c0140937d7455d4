/*
 * Rebuilds a ResolveAccountResult from a parcel by reading tagged fields until the end offset from
 * the object header. Fields are accepted in any order.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.zav;

public final class ResolveAccountResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ConnectionResult connectionResult = null;
        zav resolveAccountResponse = null;
        int versionCode = 0;
        // Field 1 sets the version code, field 2 the ConnectionResult and field 3 the zav value,
        // and unknown ids are skipped. For example, a parcel holding only field 2 yields version 0
        // and a null response.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        resolveAccountResponse = SafeParcelReader.createParcelable(parcel, header, zav.CREATOR);
                    }
                } else {
                    connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
                }
            } else {
                versionCode = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Verifies that reading stopped exactly at the end offset before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ResolveAccountResult(versionCode, connectionResult, resolveAccountResponse);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResolveAccountResult[size];
    }
}
