/*
 * Parcelable result that pairs a ConnectionResult with a zav value, plus a version code. It is
 * written as safe-parcel fields 1 to 3 and rebuilt by ResolveAccountResultCreator.
 * SignInCallbacksStub passes it to onSignInResult when it receives transaction code 8.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zav;

public final class ResolveAccountResult extends AbstractSafeParcelable {

     public static final Parcelable.Creator<ResolveAccountResult> CREATOR = new ResolveAccountResultCreator();

    final int versionCode;
    private final ConnectionResult connectionResult;
    private final zav resolveAccountResponse;

    ResolveAccountResult(int versionCode, ConnectionResult connectionResult, zav resolveAccountResponse) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.resolveAccountResponse = resolveAccountResponse;
    }

    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final zav getResolveAccountResponse() {
        return this.resolveAccountResponse;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields go out in id order 1, 2, 3 between the two header calls, and finishObjectHeader
        // records the size from start. A null connectionResult or response is left out, because
        // writeParcelable gets false, and the reader then leaves that field null.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.resolveAccountResponse, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
