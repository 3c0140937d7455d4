/*
 * Parcelable result that holds a list of scope strings and a server token, written as fields 1 and
 * 2. Its status depends only on whether the token is present.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class TokenListResponse extends AbstractSafeParcelable implements com.google.android.gms.common.api.Result {


    public static final Parcelable.Creator<TokenListResponse> CREATOR = new TokenListResponseCreator();
    private final List scopes;
    private final String serverToken;

    public TokenListResponse(List scopes, String serverToken) {
        this.scopes = scopes;
        this.serverToken = serverToken;
    }

    @Override
    public final Status getStatus() {
        // A null token means canceled and any non-null token, even an empty one, means success.
        return serverToken != null ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The scopes are written as a string list in field 1 and the token as a string in field 2.
        // Null values are left out, because writeNull is false.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeStringList(parcel, 1, scopes, false);
        SafeParcelWriter.writeString(parcel, 2, serverToken, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
