// Stand-in for Google Play services' SafeParcel reader
// (com.google.android.gms.common.internal.safeparcel.SafeParcelReader); it reads what
// SafeParcelWriter writes. readHeader reads a field's id, and each read takes the length after it.
package com.google.android.gms.common.internal.safeparcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.function.Function;

public final class SafeParcelReader {

    /** Reads an object's header and returns where the object ends. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        if (header != SafeParcelWriter.OBJECT_HEADER) {
            throw new BadParcelableException("Expected an object header, got " + header);
        }
        int length = parcel.readInt();
        int end = parcel.dataPosition() + length;
        if (length < 0 || end > parcel.dataSize()) {
            throw new BadParcelableException("Object of " + length + " bytes overruns the parcel");
        }
        return end;
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header;
    }

    public static int readInt(Parcel parcel, int header) {
        return readField(parcel, Parcel::readInt);
    }

    public static String createString(Parcel parcel, int header) {
        return readField(parcel, Parcel::readString);
    }

    public static ArrayList<String> createStringList(Parcel parcel, int header) {
        return readField(parcel, Parcel::createStringArrayList);
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readField(parcel, creator::createFromParcel);
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int length = parcel.readInt();
        parcel.setDataPosition(parcel.dataPosition() + Math.max(length, 0));
    }

    /** Refuses a read that ended anywhere but the object's end. */
    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Read ended at " + parcel.dataPosition() + ", the object ends at " + end);
        }
    }

    /** Reads a field's length, then its value, and goes on from the value's end. */
    private static <T> T readField(Parcel parcel, Function<Parcel, T> reader) {
        int length = parcel.readInt();
        if (length == SafeParcelWriter.NULL) {
            return null;
        }
        int end = parcel.dataPosition() + length;
        T value = reader.apply(parcel);
        parcel.setDataPosition(end);
        return value;
    }
}
