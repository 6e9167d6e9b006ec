package app.storage;

/**
 * Marks a fragment that a tab can be switched to.
 */
public interface NavigableFragment {
}
