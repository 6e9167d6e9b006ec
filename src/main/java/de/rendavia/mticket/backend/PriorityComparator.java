/*
 * Orders Backend objects by ascending priority, so lower priority values sort first.
 */
package de.rendavia.mticket.backend;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Backend b1 = (Backend)o1;
        Backend b2 = (Backend)o2;

        return b1.getPriority() - b2.getPriority();
    }
}
