package app.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Null-to-empty and copy helpers for lists.
 */
public final class ListUtils3 {

    private ListUtils3() {
    }

    /**
     * Returns the list, or the immutable empty list for null.
     */
    public static <T> List<T> nullToEmpty(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    public static <T> List<T> emptyIfNull(List<T> list) {
        return nullToEmpty(list);
    }

    public static <T> List<T> nonNull(List<T> list) {
        return nullToEmpty(list);
    }

    /**
     * Returns a new modifiable list with the elements of the given one (empty for null).
     */
    public static <T> List<T> copyList(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    public static <T> List<T> copyOf(List<T> list) {
        return copyList(list);
    }
}
