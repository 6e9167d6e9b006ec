/*
 * Empty final class with no members.
 */
package app.storage;

public final class FieldConstants {
}
