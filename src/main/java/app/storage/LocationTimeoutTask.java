/*
 * Stops the owning field's locating when the posted timeout expires.
 */
package app.storage;

final class LocationTimeoutTask implements Runnable {
    private LocationField loc;

    LocationTimeoutTask(LocationField loc) {
        this.loc = loc;
    }

    @Override
    public final void run() {
        loc.stopLocating();
    }
}
