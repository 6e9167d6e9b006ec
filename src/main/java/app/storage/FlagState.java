package app.storage;

/**
 * Logging states of {@link ServiceBinder}.
 */
final class FlagState {

	/** Connections are not logged, so the ignore lists are not read. */
	static final int DISABLED = 0;

	private FlagState() {
	}
}
