/*
 * Helpers for Parcel round trips: a deep copy of a Parcelable made by writing and reading it back,
 * and a list format of a size followed by each element, where -1 marks a null list.
 */
package app.storage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class ParcelUtils {

    /**
     * Copies the parcelable by writing it to the given parcel and reading it back.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T copyParcelable(Parcel parcel, T parcelable, ClassLoader loader) {
        if (parcelable == null) {
            return null;
        } else {
            // Rewinding before the write and again before the read makes the read start at the
            // object just written; whatever the parcel held from position 0 is overwritten.
            parcel.setDataPosition(0);
            parcel.writeParcelable(parcelable, 0);
            parcel.setDataPosition(0);
            return parcel.<T>readParcelable(loader);
        }
    }

    public static void writeParcelableList(Parcel parcel, Collection<? extends Parcelable> collection, int flag) {
        if (collection == null) {
            // -1 tells a null collection apart from an empty one, which writes 0.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(collection.size());
            Iterator<? extends Parcelable> iterator = collection.iterator();

            while (iterator.hasNext()) {
                Parcelable p = iterator.next();
                parcel.writeParcelable(p, flag);
            }

        }
    }

    public static <T extends Parcelable>ArrayList<T> readParcelableList(Parcel parcel, ClassLoader classLoader) {
        int size = parcel.readInt();
        // A negative size gives null, matching the -1 written for a null collection; otherwise the
        // size also sets the list's initial capacity.
        return size < 0?null:readParcelablesInto(parcel, new ArrayList(size), size, classLoader);
    }

    private static <T extends Parcelable, C extends Collection<? super T>> C readParcelablesInto(Parcel parcel, C collection, int count, ClassLoader classLoader) {
        // Reads exactly count elements in the order they were written; null entries come back as
        // null.
        for(int i = count; i > 0; --i) {
            collection.add(parcel.readParcelable(classLoader));
        }

        return collection;
    }
}
