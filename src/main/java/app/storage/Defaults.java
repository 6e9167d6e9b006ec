/*
 * Empty final class with no fields, methods or explicit constructor.
 */
package app.storage;

public final class Defaults {
}
