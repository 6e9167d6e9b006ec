package app.storage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads a result (an icon, a drawable, a span) from the parameters returned by getParams(). Equal
 * parameters give the cached result of an earlier load; each newly loaded result is reported to
 * the observers.
 *
 * @param <T> the type of the loaded result
 */
public abstract class ParamLoader<T> {

    private final CopyOnWriteArrayList<ResultSignal<? super T>> observers = new CopyOnWriteArrayList<ResultSignal<? super T>>();

    /**
     * The current parameters; setters of the subclass change them in place.
     */
    public abstract LoadParams<T> getParams();

    /**
     * Loads the result for the given parameters; may return null.
     */
    protected abstract T load(LoadParams<T> params);

    /**
     * Adds a signal that is told about every newly loaded result.
     */
    public final void addObserver(final ResultSignal<? super T> observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    /**
     * The result for the current parameters, from the cache or newly loaded.
     */
    @SuppressWarnings("unchecked")
    public final T build() {
        final LoadParams<T> params = getParams();
        final Listeners cache = Listeners.getInstance();
        T result = (T) cache.get(params);
        if (result == null) {
            result = load(params);
            if (result != null) {
                cache.put(params, result);
                for (final ResultSignal<? super T> observer : observers) {
                    observer.onResult(result);
                }
            }
        }
        return result;
    }

    /**
     * Same as build().
     */
    public final T getIcon() {
        return build();
    }
}
