/*
 * Placeholder object that PointDatabase caches when a point lookup finds no row, since LruCache
 * cannot store null.
 */
package app.storage;

final class NullObject {

    @Override
    public final String toString() {
        return "nullobj";
    }
}
