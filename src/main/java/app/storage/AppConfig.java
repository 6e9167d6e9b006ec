package app.storage;

/**
 * Adds the service credentials to AppConfigBase. Concrete subclasses must still supply getAppId.
 */
public abstract class AppConfig extends AppConfigBase {

	/**
	 * Sent with every service request; the system property fahrinfo.appKey replaces it.
	 */
	public static final String APP_KEY = System.getProperty("fahrinfo.appKey", "YOUR_APP_KEY");

	/**
	 * Signs the body of every service request; the system property fahrinfo.hmacSecret replaces it.
	 */
	public static final String HMAC_SECRET = System.getProperty("fahrinfo.hmacSecret", "YOUR_HMAC_SECRET");

	/**
	 * Names of the surroundings providers in the order they are offered; null keeps the order of
	 * the downloaded provider list.
	 */
	public static final String[] PROVIDER_ORDER = null;

}
