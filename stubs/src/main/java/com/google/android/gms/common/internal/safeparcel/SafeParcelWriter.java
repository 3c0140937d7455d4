// Stand-in for Google Play services' SafeParcel writer
// (com.google.android.gms.common.internal.safeparcel.SafeParcelWriter), with an encoding of its own:
// an object is a header (OBJECT_HEADER and the length of its fields), then its fields; a field is a
// header (its id and the length of its value), then the value. A null value with writeNull false
// writes no field at all; with writeNull true, a header whose length is NULL.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.function.BiConsumer;

public final class SafeParcelWriter {
    static final int OBJECT_HEADER = 0x4f424a;
    static final int NULL = -1;

    /** Starts an object; finishObjectHeader fills in its length. */
    public static int beginObjectHeader(Parcel parcel) {
        return beginField(parcel, OBJECT_HEADER);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finishField(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        writeField(parcel, id, value, false, Parcel::writeInt);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        writeField(parcel, id, value, writeNull, Parcel::writeString);
    }

    public static void writeStringList(Parcel parcel, int id, List<String> value, boolean writeNull) {
        writeField(parcel, id, value, writeNull, Parcel::writeStringList);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        writeField(parcel, id, value, writeNull, (p, v) -> v.writeToParcel(p, flags));
    }

    private static <T> void writeField(Parcel parcel, int id, T value, boolean writeNull, BiConsumer<Parcel, T> writer) {
        if (value != null) {
            int start = beginField(parcel, id);
            writer.accept(parcel, value);
            finishField(parcel, start);
        } else if (writeNull) {
            parcel.writeInt(id);
            parcel.writeInt(NULL);
        }
    }

    /** Writes the header with room for the length; returns where the value starts. */
    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finishField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
