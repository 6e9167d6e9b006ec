package app.storage;

import java.util.Calendar;

public final class CalendarUtils {

    /**
     * Calendar fields in order of decreasing significance.
     */
    private static final int[] CALENDAR_FIELDS = new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};

    /**
     * Reset all fields with a lower precision than <code>field</code> to
     * their lowest possible value
     *
     * @param calendar The calendar whose fields will be reset
     * @param field    The field in <code>calendar</code> starting at which all other,
     *                 lower-precision fields will be reset
     */
    public static void resetFieldsAfter(Calendar calendar, int field) {
        // Only fields after field change; field itself and the more significant ones stay. If
        // field is not in CALENDAR_FIELDS, nothing changes.
        boolean startReset = false;
        int arr = CALENDAR_FIELDS.length;

        for (int i = 0; i < arr; ++i) {
            int calendarField = CALENDAR_FIELDS[i];

            if (!startReset) {

                if (calendarField == field) {
                    startReset = true;
                }
            } else {
                calendar.set(calendarField, calendar.getActualMinimum(calendarField));
            }
        }

    }

    /**
     * Set the fields with a lower precision than <code>field</code> to the middle of their
     * range. After the first field with an even number of values, the remaining fields are
     * reset to their lowest possible value.
     *
     * @param calendar The calendar whose fields will be changed
     * @param field    The field in <code>calendar</code> after which the fields are changed
     */
    public static void centerFieldsAfter(Calendar calendar, int field) {
        boolean centeringPossible = true;
        boolean startCentering = false;
        int[] fields = CALENDAR_FIELDS;
        int arr = fields.length;

        for (int i = 0; i < arr; ++i) {
            int calendarField = fields[i];

            if (!startCentering) {

                if (calendarField == field) {
                    startCentering = true;
                }
            } else if (centeringPossible) {
                // Higher fields are already set, so each field's actual range reflects the values
                // just set above it.
                int min = calendar.getActualMinimum(calendarField);
                int max = calendar.getActualMaximum(calendarField);
                int value = (max + min) / 2;
                calendar.set(calendarField, value);
                // An even count has no single middle, so (max+min)/2 picks the lower value (0..59
                // gives 29) and every later field drops to its minimum. 1..31 gives 16 and
                // centering continues.
                if ((max - min + 1) % 2 == 0) {
                    centeringPossible = false;
                }
            } else {
                calendar.set(calendarField, calendar.getActualMinimum(calendarField));
            }
        }

    }
}
