/*
 * Wraps the fragment's refresh in a Runnable so that it can be handed to code that runs Runnables.
 */
package app.storage;

final class DelayedRefreshRunnable implements Runnable {

    private ProductFragment fragment;

    DelayedRefreshRunnable(ProductFragment productFragment) {
        fragment = productFragment;
    }

    @Override
    public final void run() {
        fragment.refresh();
    }
}
