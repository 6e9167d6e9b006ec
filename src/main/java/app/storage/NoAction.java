package app.storage;

/**
 * Sentinel behind MenuAction.EMPTY. It is never valid, and perform does nothing.
 */
final class NoAction extends MenuAction {

    @Override
    public final boolean isValid() {
        return false;
    }

    @Override
    public final void perform(ActionHandler context, MenuItem2 menuItem) {
    }

}
