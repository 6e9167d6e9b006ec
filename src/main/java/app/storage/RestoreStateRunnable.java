package app.storage;

import android.os.Bundle;

/**
 * A runnable to restore AbstractLoginFragment's state.
 */
final class RestoreStateRunnable implements Runnable {

    private AbstractLoginFragment fragment;

    private Bundle savedState;

    /**
     * Create a new instance related to a AbstractLoginFragment object.
     *
     * @param fragment  the login fragment which state to restore
     * @param savedState  the AbstractLoginFragment's saved state
     */
    RestoreStateRunnable(final AbstractLoginFragment fragment, final Bundle savedState) {
        this.fragment = fragment;
        this.savedState = savedState;
    }

    @Override
    public final void run() {
        // The session username goes first, so saved text, when present, overrides it.
        fragment.setUserName();
        if (savedState != null) {
            fragment.restoreTextViewInstanceState(savedState);
        }
    }
}
