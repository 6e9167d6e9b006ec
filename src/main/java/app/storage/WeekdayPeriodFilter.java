package app.storage;

/**
 * Date constraint of semester tickets: the semester or break periods.
 */
public final class WeekdayPeriodFilter {
}
