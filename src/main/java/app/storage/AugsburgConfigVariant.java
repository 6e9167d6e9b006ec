package app.storage;

/**
 * Uses AugsburgConfig's app id and the base settings, and names the variant's preference files.
 */
public final class AugsburgConfigVariant extends AugsburgConfig {

	/**
	 * Identifies the build in the settings' info line.
	 */
	public static final String buildId = "augsburg-1.0";

	public static String getPreferencesPrefix() {
		return "FahrInfo.augsburg";
	}

	public static String getPreferencesName() {
		return getPreferencesPrefix() + ".preferences";
	}
}
