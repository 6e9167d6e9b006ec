package app.storage;

/**
 * How the departure list shows its rows, as set in the downloaded settings
 * ({@link PreferenceStore#getDepartureSettings()}).
 */
public final class HistoryAdapterSettings {

	private final boolean showArea;
	private final boolean alarmsEnabled;

	HistoryAdapterSettings(boolean showArea, boolean alarmsEnabled) {
		this.showArea = showArea;
		this.alarmsEnabled = alarmsEnabled;
	}

	/**
	 * @return true when a row shows the platform (departure area) of its departure
	 */
	public boolean isShowArea() {
		return showArea;
	}

	/**
	 * @return true when a row offers an alarm before its departure
	 */
	public boolean isAlarmsEnabled() {
		return alarmsEnabled;
	}
}
