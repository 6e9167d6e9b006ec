package app.storage;

/**
 * Date constraint: the blocked periods of the slider.
 */
public final class BlacklistFilter {
}
