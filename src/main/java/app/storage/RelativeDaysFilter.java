package app.storage;

/**
 * Date constraint: a number of days before and after "now".
 */
public final class RelativeDaysFilter {

    private long now;
    private int daysInPast;
    private int daysInFuture;

    public void setNow(long now) {
        this.now = now;
    }

    public void setDaysInPast(int daysInPast) {
        this.daysInPast = daysInPast;
    }

    public void setDaysInFuture(int daysInFuture) {
        this.daysInFuture = daysInFuture;
    }
}
