/*
 * Empty final class with no members and no behaviour.
 */
package app.storage;

public final class Placeholder {
}
