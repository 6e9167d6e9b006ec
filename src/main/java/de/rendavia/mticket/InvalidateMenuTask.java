/*
 * Runnable that makes the owning listener's activity rebuild its options menu when run.
 */
package de.rendavia.mticket;

final class InvalidateMenuTask implements Runnable {
    private LogoutListener owner;

    InvalidateMenuTask(LogoutListener owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.activity.invalidateOptionsMenu();
    }
}
