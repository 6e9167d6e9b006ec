package app.storage;

/**
 * Entry point of the shop's usage tracking. The screens only fetch the one instance at the places
 * they would report (login, register, forgot password); no tracking data is collected or sent.
 */
public final class TrackingManager {

    private static final TrackingManager INSTANCE = new TrackingManager();

    private TrackingManager() {
    }

    public static TrackingManager getInstance() {
        return INSTANCE;
    }
}
