package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * Asks the stand-in transit server over plain HTTP, with envelopes as app.storage.ServiceResponse
 * writes them (the app's request classes do not compile yet).
 */
public class TransitServerTest {

    private static final String DAY = LocalDate.now().toString();

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    private static JsonObject post(String service, String envelope) throws Exception {
        final HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServers.transitPort()
                + "/services.php/services/" + service + ".json").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(envelope.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getHeaderField("Date") != null);
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String search(String from, String to, String time) {
        return "{\"personalTimetable\":{\"startPoint\":" + from + ",\"destinationPoint\":" + to
                + ",\"desiredDatetime\":{\"datetime\":\"" + DAY + "T" + time + ":00\"},\"adjustments\":{}},"
                + "\"requestConfig\":{\"ticketList\":false,\"needIntermediateEvents\":true}}";
    }

    private static String time(JsonObject event) {
        return event.getAsJsonObject("scheduledDatetime").get("datetime").getAsString().substring(11, 16);
    }

    @Test
    public void tripSearchComputesConnectionsForTheAskedTime() throws Exception {
        final String stadtwald = "{\"type\":0,\"pointId\":\"1014\",\"name\":\"Am Stadtwald\"}";
        final String sportpark = "{\"type\":0,\"pointId\":\"1012\",\"name\":\"Sportpark\"}";

        // by day: tram 2 (every 10 min from 05:05, running 4 min late) to Zentrum, 2 min to change, tram 1 on
        JsonArray trips = post("personalTimetable", search(stadtwald, sportpark, "10:03")).getAsJsonObject("personalTimetable").getAsJsonArray("trips");
        JsonArray legs = trips.get(0).getAsJsonObject().getAsJsonArray("tripComponents");
        assertEquals(2, legs.size());
        final JsonObject first = legs.get(0).getAsJsonObject(), second = legs.get(1).getAsJsonObject();
        assertEquals("2", first.getAsJsonObject("route").getAsJsonObject("line").get("name").getAsString());
        assertEquals("10:05", time(first.getAsJsonObject("start")));
        assertEquals(DAY + "T10:19:00", first.getAsJsonObject("destination").getAsJsonObject("expectedDatetime").get("datetime").getAsString());
        assertEquals("Zentrum", second.getAsJsonObject("start").getAsJsonObject("point").get("name").getAsString());
        assertEquals("1", second.getAsJsonObject("route").getAsJsonObject("line").get("name").getAsString());
        assertEquals("10:28", time(second.getAsJsonObject("start")));
        assertEquals("10:38", time(second.getAsJsonObject("destination")));
        assertEquals(2, second.getAsJsonObject("route").getAsJsonObject("intermediateEvents").getAsJsonArray("events").size());
        assertEquals(4, trips.size());

        // at night only the hourly night bus N1 runs, without a change
        trips = post("personalTimetable", search(stadtwald, sportpark, "01:50")).getAsJsonObject("personalTimetable").getAsJsonArray("trips");
        legs = trips.get(0).getAsJsonObject().getAsJsonArray("tripComponents");
        assertEquals(1, legs.size());
        assertEquals("N1", legs.get(0).getAsJsonObject().getAsJsonObject("route").getAsJsonObject("line").get("name").getAsString());
        assertEquals("02:20", time(legs.get(0).getAsJsonObject().getAsJsonObject("start")));

        // a name that fits no place comes back as the app's ServiceException
        final JsonObject error = post("personalTimetable", search("{\"type\":4,\"name\":\"Atlantis\"}", sportpark, "10:03")).getAsJsonObject("exception");
        assertEquals(TransitServer.UNKNOWN_POINT, error.get("code").getAsInt());
        assertTrue(error.get("publicMessage").getAsString().contains("Atlantis"));
    }

    @Test
    public void departuresComeFromTheTimetable() throws Exception {
        final JsonObject monitor = post("stationMonitor", "{\"stationMonitor\":{\"point\":{\"type\":0,\"pointId\":\"1001\"},"
                + "\"desiredDatetime\":{\"datetime\":\"" + DAY + "T23:30:00\"},\"adjustments\":{\"desiredTypes\":[\"tram\"],\"maxEvents\":\"4\"}}}")
                .getAsJsonObject("stationMonitor");
        final JsonArray events = monitor.getAsJsonArray("stationEvents");
        assertEquals(4, events.size());
        final JsonObject firstEvent = events.get(0).getAsJsonObject();
        assertEquals("23:30", time(firstEvent.getAsJsonObject("vehicleEvent")));
        assertEquals("Nordpark", firstEvent.getAsJsonObject("route").getAsJsonObject("line").getAsJsonObject("terminus").get("name").getAsString());
    }
}
