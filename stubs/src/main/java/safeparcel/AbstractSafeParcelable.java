// Stand-in for Google Play services' SafeParcel base (safeparcel.AbstractSafeParcelable): a
// Parcelable written with SafeParcelWriter and read with SafeParcelReader.
package safeparcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
