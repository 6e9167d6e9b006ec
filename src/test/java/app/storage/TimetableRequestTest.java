/*
 * A trip search through the app's TimetableRequest, run after the content download. It first waits
 * until the first server of the session's list is available and checks that its scheme and host
 * match the configured transit URL. It then asks for trips between two points at 08:00 today and
 * checks four single-ride connections on route 1 with their times.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPersonalTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;

/**
 * A trip search through the app's own TimetableRequest against the transit stand-in, after the
 * ping of the downloaded server list has marked the stand-in available.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TimetableRequestTest {

    @Test
    public void tripSearchGivesTheConnectionsOfTheStandInsTimetable() throws Exception {
        TestDevice.launchWithContent();
        final FiffiServerList session = AppEnvironment.getInstance().getSession();
        // This polls until the first server is marked available, failing with waitFor's timeout.
        final FiffiServer first = TestDevice.waitFor(() -> session.getFirstServer().isAvailable() ? session.getFirstServer() : null);
        // Only the scheme and host are compared, so the property must hold no port or path.
        assertEquals(System.getProperty("stubserver.transitUrl"), first.getScheme() + "://" + first.getHost());

        // Lindenweg to Ostbahnhof, leaving at 08:00: only tram 1 serves both, every 10 minutes
        // from 05:03 at Lindenweg, 11 minutes to Ostbahnhof.
        final Timetable timetable = new fiPersonalTimetable();
        // The second argument of setPoint places the point as the start (0) or the destination
        // (1).
        timetable.setPoint(PointDatabase.getInstance().getPoint("1004", 0), 0);
        timetable.setPoint(PointDatabase.getInstance().getPoint("1010", 0), 1);
        final LocalDate today = LocalDate.now();
        // The desired time is 08:00 today in the system zone, given in epoch milliseconds.
        timetable.setDesiredDatetime(new fiDateTime(today.atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        final TimetableRequest request = new TimetableRequest(timetable);
        // The response is read right after execute, with no waiting in between.
        request.execute();

        assertNull(request.getResponseException());
        final Timetable answer = request.getTimetable();
        assertEquals(4, answer.getTripCount());
        for (int i = 0; i < 4; i++) {
            final fiTrip trip = answer.getTrip(i);
            assertEquals(1, trip.getComponentCount());
            final fiTripComponent ride = trip.getTripComponent(0);
            assertEquals("1", ride.getRoute().getName());
            assertEquals("Lindenweg", ride.getStart().getPoint().getName());
            assertEquals("Ostbahnhof", ride.getDestination().getPoint().getName());
            // Trip i leaves at 08:03 + 10·i and arrives 11 minutes later. For i = 0 that is 08:03
            // to 08:14, and for i = 3 it is 08:33 to 08:44.
            assertEquals(time(today.atTime(8, 3 + 10 * i)), trip.getDepartureTime().getMillis());
            assertEquals(time(today.atTime(8, 14 + 10 * i)), trip.getArrivalTime().getMillis());
        }
    }

    /**
     * The conversion uses the same zone as the desired time, so the expected and returned instants
     * line up.
     */
    private static long time(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
