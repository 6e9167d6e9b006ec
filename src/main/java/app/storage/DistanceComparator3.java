package app.storage;

import java.util.Comparator;

/**
 * Compares two distance indices as used by {@link GeoUtils#filterNearest(java.util.List, double, double, double, int)}.
 */
@SuppressWarnings("unchecked")
final class DistanceComparator3 implements Comparator {
    /**
     * List of distances, addressed by the compared indices.
     */
    private double[] distances;

    /**
     * Constructor - takes a list of distances
     *
     * @param distances list of distances
     */
    DistanceComparator3(double[] distances) {
        this.distances = distances;
    }

    @Override
    public final int compare(Object z1, Object z2) {
        Integer one = (Integer) z1;
        Integer two = (Integer) z2;
        // Ascending by distance, with explicit comparisons instead of a subtraction cast to int.
        // Both arguments must be Integer indices into distances.
        return distances[one] < distances[two]
                ? -1
                : (distances[one] == distances[two]
                    ? 0
                    : 1
        );
    }
}
