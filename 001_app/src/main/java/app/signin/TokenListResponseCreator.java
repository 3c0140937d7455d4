/*
 * Rebuilds a TokenListResponse from a parcel by reading tagged fields until the end offset from
 * the object header, in any order.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class TokenListResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<String> scopes = null;
        String serverToken = null;
        // Field 1 is read as the list of scope strings and field 2 as the token, and other ids are
        // skipped. If field 2 is absent, the token stays null and getStatus reports canceled.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    serverToken = SafeParcelReader.createString(parcel, header);
                }
            } else {
                scopes = SafeParcelReader.createStringList(parcel, header);
            }
        }
        // Verifies that the read position finished exactly at the end offset before the object is
        // built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new TokenListResponse(scopes, serverToken);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TokenListResponse[size];
    }
}
