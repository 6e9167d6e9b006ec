/*
 * Small list helpers: null-tolerant emptiness checks, unmodifiable lists built from varargs, and
 * splitting a list into fixed-size chunks.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListUtils {

    /**
     * Treats null the same as an empty list.
     */
    public static boolean isEmpty(List<?> list) {
        boolean isEmpty;
        if (list != null && list.size() > 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        return isEmpty;
    }

    /**
     * True when no block has fields, including blocks whose fields are null; an empty list gives
     * true and a null list throws NullPointerException.
     */
    public static boolean allHaveEmptyChildren(List<LayoutBlock> list) {
        boolean result = true;

        for (LayoutBlock elem : list) {
            if (!isEmpty(elem.getFields())) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * No items give the shared empty list; otherwise the items are copied into a new list wrapped
     * as unmodifiable, so later changes to the array do not show.
     */
    public static <T> List<T> listOf(T... items) {
        List<T> ret;
        switch (items.length) {
            case 0:
                ret = Collections.emptyList();
                break;
            default:
                ArrayList list = new ArrayList(items.length);
                int length = items.length;

                for (int i = 0; i < length; ++i) {
                    T item = items[i];
                    list.add(item);
                }

                ret = Collections.unmodifiableList(list);
        }

        return ret;
    }

    public static <T> List<T> nullToEmpty(List<T> object) {
        return object == null ? Collections.<T>emptyList() : object;
    }

    /**
     * Chunks are subList views backed by the source list, not copies. E.g. 5 items with
     * desiredSize 2 give [0,1], [2,3], [4]; a null list gives an empty result, but only after the
     * size check passes.
     */
    public static <T> List<List<T>> partition(List<T> list, int desiredSize) {
        List<List<T>> partition = new ArrayList<>();
        if (desiredSize <= 0) {
            throw new IllegalArgumentException("desiredSize must be 1 or greater");
        } else {
            if (list != null) {
                for (int i = 0; i < list.size(); i += desiredSize) {
                    partition.add(list.subList(i, Math.min(i + desiredSize, list.size())));
                }
            }

            return partition;
        }
    }
}
