package app.storage;

/** {@code Runnable}, which triggers reloading of items. */
final class OwnerReloadRunnable implements Runnable {

    private DelayedSource owner;

    /**
     * Construct instance of a new reload runnable, and bind it to a source.
     *
     * @param owner The source to reload.
     */
    OwnerReloadRunnable(final DelayedSource owner) {
        super();
        this.owner = owner;
    }

    /** Runs the reload operation on the associated DelayedSource. */
    @Override
    public final void run() {
        // reload fetches at once or clears the items. Fetching also schedules the next periodic
        // reload.
        owner.reload();
    }
}
