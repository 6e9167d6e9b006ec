/*
 * A marker interface with no members, implemented by TabController.
 */
package app.storage;

public interface TabManager {
}
