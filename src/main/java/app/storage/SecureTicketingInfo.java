package app.storage;

/**
 * Describes the optional Secure Ticketing library (com.gide.android.smt) for the feature list.
 */
public final class SecureTicketingInfo {

    private static final String CONTROLLER_CLASS = "com.gide.android.smt.SmtController";

    private static SecureTicketingInfo instance;

    private SecureTicketingInfo() {
    }

    public static synchronized SecureTicketingInfo getInstance() {
        if (instance == null) {
            instance = new SecureTicketingInfo();
        }
        return instance;
    }

    /**
     * @return the version of the library as stated in its package, or "" if unknown
     */
    public static String getInfoText() {
        try {
            Package pkg = Class.forName(CONTROLLER_CLASS).getPackage();
            String version = pkg != null ? pkg.getImplementationVersion() : null;
            return version != null ? version : "";
        } catch (ClassNotFoundException e) {
            return "";
        }
    }
}
