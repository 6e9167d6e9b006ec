package app.storage;

import java.util.Comparator;
import java.util.List;

/**
 * Sorts String keys by their position in order, with unlisted keys after all listed ones. Each
 * compare scans the list, and non-String arguments throw ClassCastException.
 */
public class ListOrderComparator implements Comparator {

    private static final String TAG = ListOrderComparator.class.getSimpleName();

    private final List<String> order;

    public ListOrderComparator(List<String> order) {
        this.order = order;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        final String key1 = (String) lhs;
        final String key2 = (String) rhs;
        final int index1 = order.indexOf(key1);
        final int index2 = order.indexOf(key2);
        if (index1 == -1) {
            if (index2 == -1) {
                return 0; // both are missing, we can't decide
            } else {
                // key1 is missing => it's either unknown or not part of this list, it's lower prio
                return 1;
            }
        } else {
            if (index2 == -1) {
                // key2 is missing => it's unknown or not part of this list, it's lower prio
                return -1;
            } else {
                // Both keys are listed, so the earlier position comes first. For example, indexes
                // 2 and 5 give -3.
                return index1 - index2;
            }
        }
    }
}
