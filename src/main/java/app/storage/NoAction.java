package app.storage;

/**
 * Sentinel behind Action2.EMPTY. It is never valid, and perform does nothing.
 */
final class NoAction extends Action2 {

    @Override
    public final boolean isValid() {
        return false;
    }

    @Override
    public final void perform(ActionHandler context, MenuItem2 menuItem) {
    }

}
