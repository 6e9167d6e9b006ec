/*
 * Fixes getAppId to a constant id for this configuration; the deprecated static getter returns a
 * separate legacy id.
 */
package app.storage;

public class AugsburgConfig extends AppConfig {

	@Override
	public final String getAppId() {
		return "YOUR_APP_ID";
	}

	/**
	 * @deprecated Legacy application id.
	 */
	@Deprecated
	public static String getLegacyAppId() {
		return "YOUR_LEGACY_APP_ID";
	}

}
