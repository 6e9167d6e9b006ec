package app.storage;

/**
 * Adds nothing and uses AugsburgConfig's app id and the base settings.
 */
public final class AugsburgConfigVariant extends AugsburgConfig {

}
