package app.storage;

/**
 * A Listener that is informed at the start of a time interval. The interval
 * length depends on the {@link AlignedTimer} implementation.
 */
public interface TimeListener
{

    /**
     * Called at the start of the next time interval.
     *
     * @param time
     *            the new time
     */
    void onTick(long time);

}
