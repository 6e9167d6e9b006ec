/*
 * Orders product lines by ascending priority, taken as the difference of the two priority values.
 */
package app.storage;

import java.util.Comparator;

final class ProviderOrderComparator implements Comparator {
    public final int compare(Object obj, Object obj2) {
        return ((ProductLine) obj).getPriority() - ((ProductLine) obj2).getPriority();
    }
}
