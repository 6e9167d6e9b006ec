package app.storage;

/**
 * The parameters a ParamLoader loads a result from. They are the cache key of the result, so
 * subclasses define equals and hashCode over all their fields, and copy() makes the snapshot that
 * is stored as key.
 *
 * @param <T> the type of the loaded result
 */
public abstract class LoadParams<T> {

    /**
     * A copy that later changes of this object do not affect.
     */
    public abstract LoadParams<T> copy();

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();
}
