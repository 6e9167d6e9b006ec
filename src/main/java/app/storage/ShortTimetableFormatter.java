/*
 * Builds a compact text of one trip. It writes one line for each vehicle leg, giving the boarding
 * station, line and departure time, and then one more line giving the last vehicle leg's alighting
 * station and arrival time. Legs whose route is not a vehicle route are skipped, and the subject
 * is always empty.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiRoute;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiVehicleRoute;

public final class ShortTimetableFormatter extends TimetableFormatter {

    @Override
    public final String formatSubject(Timetable t) {
        return "";
    }

    @Override
    public final String formatBody(Timetable t, int trip) {
        // If the trip has no components, the result is the empty string.
        String content = "";

        final fiTrip tr = t.getTrip(trip);
        if (tr.hasTripComponents()) {
            // Remembers the last vehicle leg seen, so the destination line is added once after the
            // loop. If there are no vehicle legs, no destination line is written.
            fiTripComponent lastNonWalk = null;
            for (final fiTripComponent tc : tr.getTripComponents()) {
                if (tc.getRoute() instanceof fiVehicleRoute) {
                    lastNonWalk = tc;
                    content += formatComponentLine(lastNonWalk, 1) + "\n";
                }
            }
            if (lastNonWalk != null) {
                content += formatComponentLine(lastNonWalk, 2) + "\n";
            }
        }

        return content;
    }

    private static String formatComponentLine(fiTripComponent tc, int position) {
        fiEvent event = null;
        switch (position) {
            case 1:
                event = tc.getStart();
                break;
            case 2:
                event = tc.getDestination();
                break;
            // Any position other than 1 or 2 gives the empty string.
            default:
                return "";
        }
        final fiRoute r = tc.getRoute();

        String time = null;
        String stationName = null;

        if (event.getScheduledDatetime() != null) {
            time = event.getScheduledDatetime().formatTime();
        }

        if (event.getPoint() != null) {
            stationName = event.getPoint().getFullName();
        }

        String content = "";

        // A route that is not a vehicle route gives the empty string, even when the time and
        // station are known.
        if (r instanceof fiVehicleRoute) {
            final fiVehicleRoute vr = (fiVehicleRoute) r;
            String lineNumber = vr.getLine().getName();

            if (stationName != null) {
                content += stationName + ": ";
            }
            if (position == 1) {
                if (lineNumber != null) {
                    content += lineNumber + " ";
                }
                // Without a time, a start line still ends with ", ".
                if (time != null) {
                    content += "@"+time+", ";
                } else {
                    content += ", ";
                }
            } else {
                if (time != null) {
                    content += "@"+time;
                }
            }
        }

        return content;
    }
}
