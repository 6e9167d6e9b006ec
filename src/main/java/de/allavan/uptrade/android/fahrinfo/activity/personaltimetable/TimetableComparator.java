/*
 * Orders timetables by step size, largest first. Ties are broken by the point name of the first
 * event and then by the point name at event -1 of the last component, both taken from the overview
 * of schedule 0.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

import java.util.Comparator;

public final class TimetableComparator implements Comparator {

    @Override
    public final int compare(final Object left, final Object right) {
        Timetable leftTT = (Timetable) left, rightTT = (Timetable) right;
        // Right minus left sorts in descending order: sizes 3 on the left and 5 on the right give
        // 2, which places the left timetable after the right one.
        int result = rightTT.getStepSize() - leftTT.getStepSize();
        if (result == 0) {
            result = leftTT.getSchedule(0).getOverview().getTripComponent(0).getEvent(0).getPoint()
                    .getName().compareTo(rightTT.getSchedule(0).getOverview().getTripComponent(0)
                            .getEvent(0).getPoint().getName());
            if (result == 0) {
                result = leftTT.getSchedule(0).getOverview().getLastComponent().getEvent(-1).getPoint()
                        .getName().compareTo(rightTT.getSchedule(0).getOverview().getLastComponent()
                                .getEvent(-1).getPoint().getName());
            }
        }
        return result;
    }
}
