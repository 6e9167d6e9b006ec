/*
 * Empty marker type; the registry attaches an instance to the oepnv product as its info.
 */
package app.storage;

public final class NoOpExtra {
}
