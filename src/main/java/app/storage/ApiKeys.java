package app.storage;

/**
 * Base addresses of the transit service and its web pages.
 */
final class ApiKeys {

	static final String primaryKey = "https://services.transit.example";

	static final String secondaryKey = "https://www.transit.example";

	private ApiKeys() {
	}
}
