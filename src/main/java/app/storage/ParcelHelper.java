package app.storage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcel helpers for the fahrinfo model classes.
 */
public final class ParcelHelper {

    private ParcelHelper() {
    }

    /**
     * Writes the size (-1 for a null list) followed by each element through writeParcelable, so
     * elements may be null or of different Parcelable classes.
     */
    public static void writeList(Parcel dest, List<? extends Parcelable> list, int flags) {
        if (list == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(list.size());
            for (Parcelable p : list) {
                dest.writeParcelable(p, flags);
            }
        }
    }

    /**
     * Reads a list written by writeList; a size of -1 gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> readList(Parcel in, ClassLoader loader) {
        final int size = in.readInt();
        if (size < 0) {
            return null;
        }
        final List<T> list = new ArrayList<T>(size);
        for (int i = 0; i < size; i++) {
            list.add((T) in.readParcelable(loader));
        }
        return list;
    }

    /**
     * Reads an int list written as its size (-1 for null) followed by the values.
     */
    public static List<Integer> readIntegerList(Parcel in) {
        final int size = in.readInt();
        if (size < 0) {
            return null;
        }
        final List<Integer> list = new ArrayList<Integer>(size);
        for (int i = 0; i < size; i++) {
            list.add(Integer.valueOf(in.readInt()));
        }
        return list;
    }

    /**
     * Reads an array written by Parcel.writeTypedArray.
     */
    public static <T> T[] readTypedArray(Parcel in, Parcelable.Creator<T> creator, ClassLoader loader) {
        return in.createTypedArray(creator);
    }

    /**
     * Checks the parcel at the start of a Parcel constructor; reads nothing.
     */
    public static void readHeader(Parcel in) {
        checkNotNull(in);
    }

    /**
     * Throws NullPointerException for a null parcel; reads nothing.
     */
    public static void checkNotNull(Parcel in) {
        if (in == null) {
            throw new NullPointerException("parcel is null");
        }
    }
}
