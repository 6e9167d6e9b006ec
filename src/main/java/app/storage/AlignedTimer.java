package app.storage;

import android.os.Handler;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A Timer that calls {@link TimeListener#onTick(long)} at the start of the
 * next time unit (e.g. every minute, every second).
 */
public abstract class AlignedTimer implements Runnable
{

    private static final String TAG = AlignedTimer.class.getSimpleName();

    /**
     * Reused by every scheduleNext call and uses the default time zone. It is only touched from
     * the handler's thread.
     */
    private final Calendar calendar = new GregorianCalendar();

    private final TimeListener listener;
    private final Handler handler;

    private boolean running = false;

    /**
     * Ordered from the smallest to the largest unit. setUnit finds the unit's index here, and
     * every field below that index is zeroed when scheduling.
     */
    private final int[] calendarFields = new int[] {
                                                    Calendar.MILLISECOND,
                                                    Calendar.SECOND,
                                                    Calendar.MINUTE,
                                                    Calendar.HOUR_OF_DAY,
                                                    Calendar.DAY_OF_MONTH,
                                                    Calendar.MONTH,
                                                    Calendar.YEAR
    };

    /** Unit field */
    private int unit = Calendar.MINUTE;

    /** Additional delay in millis */
    private long interval = 500L;

    /** Index in {@link #calendarFields} */
    private int unitIndex = -1;

    /**
     * Creates a new AlignedTimer and sets the default interval
     * to align with (1 min). Interval is inactive at first.
     */
    private AlignedTimer(TimeListener listener, Handler handler)
    {
        this.listener = listener;
        this.handler = handler;
        // Finds the index of the default unit. Without it, unitIndex would stay -1 and no lower
        // fields would be reset.
        this.setUnit(this.unit);
    }

    /**
     * Creates a new AlignedTimer and sets the default interval
     * to align with (1 min). Interval is inactive at first.
     *
     * @param listener the TimeListener
     */
    public AlignedTimer(TimeListener listener)
    {
        // new Handler() binds to the current thread's Looper, so this constructor must run on a
        // thread that has one.
        this(listener, new Handler());
    }

    public final void setEnabled(boolean enabled)
    {
        if(this.running != enabled)
        {
            if(enabled)
            {
                this.scheduleNext(this.currentTime());
            }
            else
            {
                this.cancelPending();
            }
            this.running = enabled;
        }
    }

    private void scheduleNext(long time)
    {
        // Removes any queued run first, so at most one tick is ever pending.
        this.cancelPending();
        this.calendar.setTimeInMillis(time);
        long oldTime = this.calendar.getTimeInMillis();
        // Example with the unit set to MINUTE: 12:34:56.789 becomes 12:35:56.789, and zeroing the
        // second and millisecond gives 12:35:00.000. The delay is then 3211 + 500 ms, so the tick
        // lands just after the boundary.
        this.calendar.add(this.unit, 1);
        // reset the fields lower than the selected unit
        for(int i = this.unitIndex - 1; i >= 0; i--)
        {
            this.calendar.set(this.calendarFields[i], 0);
        }
        long nowTime = this.calendar.getTimeInMillis();
        long delay = nowTime - oldTime + this.interval;
        this.handler.postDelayed(this, delay);
    }

    private void cancelPending()
    {
        this.handler.removeCallbacks(this);
    }

    @Override
    public void run()
    {
        long now = this.currentTime();
        // The next tick is posted before the listener runs, so an exception in onTick does not
        // stop the timer.
        this.scheduleNext(now);

        this.listener.onTick(now);
    }

    protected abstract long currentTime();

    /**
     * Set the time unit for this AlignedTimer (e.g. Calendar#MINUTE).
     *
     * @param unit the Calendar field to align to
     */
    private void setUnit(int unit)
    {
        this.unit = unit;
        // -1 means the unit is not in calendarFields, and then no lower fields are reset.
        this.unitIndex = -1; /* index of the unit field, or -1. */
        /* Loop linear, units are of order O(1) anyways... */
        for(int i = 0; i < this.calendarFields.length; i++)
        {
            if(this.calendarFields[i] == unit)
            {
                this.unitIndex = i;
                break;
            }
        }
    }


}
