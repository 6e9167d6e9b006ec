/*
 * Invalid menu item behind MenuItem2's EMPTY, which findByKeys returns when a key has no match.
 */
package app.storage;

final class NullMenuItem extends MenuItem2 {

    @Override
    public final boolean isValid() {
        return false;
    }

}
