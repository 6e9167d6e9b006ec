/*
 * Formats a timetable as text for sharing. The subject fills a string resource with the desired
 * date and time and the full names of the start and destination. The body lists each leg of the
 * chosen trip as three parts: the departure event, an indented line naming the vehicle line and
 * its terminus or saying the leg is on foot, and the arrival event. A footer closes the body.
 */
package app.storage;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiLine;
import de.allavan.uptrade.android.fahrinfo.foundation.fiRoute;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiVehicleEvent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiVehicleRoute;

public final class TimetableShareTextFormatter extends TimetableFormatter {
    @Override
    public final String formatSubject(Timetable t) {
        // Point 0 is used as the start and point 1 as the destination, so both must exist.
        final String date = t.getDesiredDatetime().formatDate();
        final String time = t.getDesiredDatetime().formatTime();
        final String start = t.getPoint(0).getFullName();
        final String destination = t.getPoint(1).getFullName();
        final EosApplication app = EosApplication.getInstance();
        return app.getString(R.string.PersonalTimetableShare_subject, date, time, start, destination);
    }

    @Override
    public final String formatBody(Timetable t, int trip) {
        final EosApplication app = EosApplication.getInstance();
        // "%app" is replaced by the in-app name and "%date" by the formatted date of a new
        // fiDateTime. replaceAll reads its first argument as a regular expression.
        final String footer = app.getString(R.string.PersonalTimetable_detail_forward_mail_footer)
                .replaceAll("%app", app.getString(R.string.app_name_inapp))
                .replaceAll("%date", new fiDateTime().formatDate());

        String content = "";
        for (final fiTripComponent tc : t.getTrip(trip).getTripComponents()) {
            content += formatEvent(tc.getStart()) + "\n   ";
            // A null route leaves only the three-space indent. A vehicle route names the line and
            // the full name of its terminus. Any other route writes the on-foot label.
            fiRoute r = tc.getRoute();
            if (r == null) {
                content += "";
            } else if (r instanceof fiVehicleRoute) {
                final fiLine line = ((fiVehicleRoute) r).getLine();
                content += line.getName() + " "
                        + app.getResources().getString(R.string.PersonalTimetable_detail_label_direction) + " "
                        + line.getTerminus().getFullName();
            } else {
                // walking
                content += app.getResources().getString(R.string.PersonalTimetable_detail_label_foot) + " ";
            }
            content += "\n" + formatEvent(tc.getDestination()) + "\n\n";
        }

        return content + footer;
    }

    /**
     * Joins time, delay, station and area, each followed by a space and each left out when
     * missing. Delay and area appear only for vehicle events, and an empty area is skipped. For
     * example, 10:15 with a 2-minute delay at A gives "10:15 (+ 2 <minutes label>) A ".
     */
    private static String formatEvent(fiEvent e) {

        String time = null;
        String delay = null;
        String area = null;
        String stationName = null;

        if (e.getScheduledDatetime() != null) {
            time = e.getScheduledDatetime().formatTime();
        }

        if (e.getPoint() != null) {
            stationName = e.getPoint().getFullName();
        }

        if (e instanceof fiVehicleEvent) {
            final fiVehicleEvent ve = (fiVehicleEvent) e;
            if (ve.isDelayed()) {
                delay = "+ " + ve.getDelayMinutes() + " "
                        + EosApplication.getInstance().getResources().getString(R.string.PersonalTimetable_detail_label_minutes);
            }
            if (ve.getArea() != null) {
                area = ve.getArea().getDescription();
            }
        }

        String content = "";
        if (time != null) {
            content += time + " ";
        }
        if (delay != null) {
            content += "(" + delay + ") ";
        }
        if (stationName != null) {
            content += stationName + " ";
        }
        if (area != null && area.length() > 0) {
            content += "- " + area + " ";
        }

        return content;
    }
}
