/*
 * An AlignedTimer whose current time comes from the server time held by AppEnvironment.
 */
package app.storage;

public final class ConfigRefreshTimer extends AlignedTimer  {
    public ConfigRefreshTimer(TimeListener listener) {
        super(listener);
    }

    @Override
    protected final long currentTime() {
        return AppEnvironment.getInstance().getServerTime();
    }
}
