/*
 * Parcelable request that carries a version code and a zat value as safe-parcel fields 1 and 2.
 * ResolveAccountRequestCreator reads the same field ids back into a new instance.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zat;

public final class ResolveAccountRequest extends AbstractSafeParcelable {


    public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new ResolveAccountRequestCreator();
    final zat accountRequest;
    final int versionCode;

    ResolveAccountRequest(int versionCode, zat accountRequest) {
        this.versionCode = versionCode;
        this.accountRequest = accountRequest;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishObjectHeader records the object's size from start. The field ids written here must
        // stay in step with those the creator reads. A null accountRequest is skipped, because
        // writeParcelable gets false.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, versionCode);
        SafeParcelWriter.writeParcelable(parcel, 2, accountRequest, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
