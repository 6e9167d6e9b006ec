/*
 * Collects app-wide settings, most of them fixed values returned by static getters or held in
 * static constants, with getAppId left to subclasses. The one piece of instance state is the
 * transport-type ordering: getTransportFilter fills a list of transport names on its first call,
 * wraps it in a ListOrderComparator and caches that comparator, so every later call on the same
 * instance returns the same object.
 */
package app.storage;

import java.util.ArrayList;
import java.util.List;

public abstract class AppConfigBase {

	// //////////////////////////////////////////////////////////////////////

	private List<String> transportTypes;

	/**
	 * Null until the first getTransportFilter call; after that the cached comparator is returned
	 * without being rebuilt.
	 */
	private ListOrderComparator transportFilter = null;

	public final ListOrderComparator getTransportFilter() {
		if (transportFilter == null) {
			if (transportTypes == null) {
				transportTypes = new ArrayList<String>();
				// Names are added in this fixed order, and the comparator is built from the list
				// in that order.
				transportTypes.add("Bahn");
				transportTypes.add("R-Bahn");
				transportTypes.add("U-Bahn");
				transportTypes.add("S-Bahn");
				transportTypes.add("StadtBahn");
				transportTypes.add("Tram");
				transportTypes.add("Straßenbahn");
				transportTypes.add("AKN");
				transportTypes.add("Schiff");
				transportTypes.add("Faehre");
				transportTypes.add("EilBus");
				transportTypes.add("SchnellBus");
				transportTypes.add("RegionalBus");
				transportTypes.add("StadtBus");
				transportTypes.add("MetroBus");
				transportTypes.add("NachtBus");
				transportTypes.add("Bus");
			}
			transportFilter = new ListOrderComparator(transportTypes);
		}
		return transportFilter;
	}

	// //////////////////////////////////////////////////////////////////////

	public static int getVersion() {
		return 1;
	}

	public static int getFlags() {
		return 0;
	}

	public abstract String getAppId();

	public static int getRequestTimeout() {
		return 60;
	}

	public static int getMaxRetries() {
		return 5;
	}

	public static boolean isTracking() {
		return true;
	}

	public static boolean isCacheEnabled() {
		return true;
	}

	public static boolean isDebug() {
		return true;
	}

	public static final String API_URL
	= ApiKeys.primaryKey;

	public static final String WEB_URL
	= ApiKeys.secondaryKey;

	/**
	 * Mirror hosts (null if no mirror)
	 */
	public static final String[] MIRROR_HOSTS
	= null;

	/** Not Null; the system property fahrinfo.resourceHost replaces the host. */
	public static final String[] HOSTS
			= new String[] {
				System.getProperty("fahrinfo.resourceHost", "resources.transit.example")
	};

}
