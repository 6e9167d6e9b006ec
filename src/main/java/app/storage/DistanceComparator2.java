/*
 * Orders Integer indices by the float values at those positions; the array is held, not copied, so
 * its values must stay unchanged during a sort.
 */
package app.storage;

import java.util.Comparator;

/**
 * Compares indices by the distances stored at those indices.
 */
final class DistanceComparator2 implements Comparator {
    private float[] distances;

    DistanceComparator2(float[] distances) {
        this.distances = distances;
    }

    @Override
    public final int compare(Object first, Object second) {
        Integer ref1 = (Integer) first;
        Integer ref2 = (Integer) second;
        float dista = this.distances[ref1];
        float distb = this.distances[ref2];
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return dista < distb ? -1 : (dista == distb ? 0 : 1);
    }
}
