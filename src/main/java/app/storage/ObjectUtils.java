package app.storage;

/**
 * Null-safe equality helpers for equals() implementations.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * True when both are null or a.equals(b).
     */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean areEqual(Object a, Object b) {
        return equal(a, b);
    }

    public static boolean equals(Object a, Object b) {
        return equal(a, b);
    }
}
