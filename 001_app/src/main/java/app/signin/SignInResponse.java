/*
 * Parcelable sign-in response that holds a version code, a result code and an optional Intent,
 * written as fields 1 to 3. SignInResponseCreator reads the same ids back.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInResponse extends AbstractSafeParcelable implements com.google.android.gms.common.api.Result {

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();

    private Intent intent;
    final int versionCode;
    private int resultCode;


    /**
     * Create a SignInResponse with an arbitrary intent.
     */
    SignInResponse(int versionCode, int resultCode, Intent intent) {
        this.versionCode = versionCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    /**
     * The defaults are version 2, result code 0 and no intent, so getStatus reports success.
     */
    public SignInResponse() {
        this(2, 0, null);
    }

    /**
     * Gets the status of this response; a result code of 0 means success.
     */
    @Override
    public final Status getStatus() {
        // Any non-zero code maps to canceled. For example, resultCode 5 gives RESULT_CANCELED.
        return resultCode == 0 ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The ids must match the creator. A null intent is left out of the parcel, because
        // writeParcelable gets false.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, versionCode);
        SafeParcelWriter.writeInt(parcel, 2, resultCode);
        SafeParcelWriter.writeParcelable(parcel, 3, intent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
