package app.storage;

/**
 * Color of one calendar week (year and week of the year), read from the week color file.
 */
public class CalendarWeek {
    private int year;
    private int week;
    private String color;

    public final int getYear() {
        return this.year;
    }

    public final int getWeek() {
        return this.week;
    }

    public final String getColor() {
        return this.color;
    }
}
