package app.storage;

/** {@code Runnable}, which triggers a fetch on a {@link DelayedSource}. */
final class OwnerRefreshRunnable implements Runnable {

    private DelayedSource owner;

    /**
     * Binds the owner.
     *
     * @param owner The source to fetch items for.
     */
    OwnerRefreshRunnable(final DelayedSource owner) {
        super();
        this.owner = owner;
    }

    /** Fetches new items for the associated DelayedSource. */
    @Override
    public final void run() {
        // This is posted after the debounce delay. fetch schedules the next periodic reload, then
        // starts loading.
        owner.fetch();
    }
}
