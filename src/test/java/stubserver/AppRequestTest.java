package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;

import app.storage.AppConfigBase;
import app.storage.HttpRequest;
import app.storage.ImageRequest;

/**
 * Inside the app's Robolectric sandbox, asks the stand-in servers (started by StubRunListener)
 * through the app's own HTTP classes: the manifest check as ManifestLoader sends it with
 * ImageRequest over https, and a trip search posted with HttpRequest, the base of the app's
 * SignedHttpRequest (the request classes themselves do not compile yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppRequestTest {

    private static final String APP_ID = "YOUR_APP_ID"; // AugsburgConfig.getAppId()

    private static String sha1(byte[] data) throws Exception {
        final StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Test
    public void manifestCheckThroughImageRequest() throws Exception {
        assertNotNull("StubRunListener did not run", System.getProperty("fahrinfo.resourceHost"));
        final Context context = RuntimeEnvironment.getApplication();
        ImageRequest request = new ImageRequest(context, AppConfigBase.HOSTS, "/resources/", "/checkManifest.php");
        request.fetchImage(APP_ID, "xhdpi", null);
        assertEquals(200, request.getResponseCode());
        final String manifest = request.readResponse();
        final JsonObject resources = JsonParser.parseString(manifest).getAsJsonObject().getAsJsonObject("resources");
        assertTrue(resources.has("points"));

        // the file comes as the manifest lists it
        final String settingsSha1 = resources.getAsJsonObject("settings").get("sha1").getAsString();
        request = new ImageRequest(context, AppConfigBase.HOSTS, "/resources/", "/checkManifest.php");
        request.fetchPath(APP_ID, settingsSha1);
        final byte[] settings;
        try (InputStream in = request.getResponseStream()) {
            settings = in.readAllBytes();
        }
        assertEquals(settingsSha1, sha1(settings));
        assertEquals(System.getProperty("stubserver.transitUrl"), JsonParser.parseString(new String(settings, StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("serverURLs").get(0).getAsString());

        // with the sha1 of the kept manifest nothing changed: a non-2xx answer
        request = new ImageRequest(context, AppConfigBase.HOSTS, "/resources/", "/checkManifest.php");
        request.fetchImage(APP_ID, "xhdpi", sha1(manifest.getBytes()));
        assertEquals(304, request.getResponseCode());
    }

    @Test
    public void tripSearchThroughHttpRequest() throws Exception {
        final String transitUrl = System.getProperty("stubserver.transitUrl");
        assertNotNull("StubRunListener did not run", transitUrl);
        final HttpRequest request = new HttpRequest(RuntimeEnvironment.getApplication(), transitUrl.replace("http://", ""),
                "/services.php/services/personalTimetable.json");
        request.setProtocol("http");
        request.setPostData("{\"personalTimetable\":{\"startPoint\":{\"type\":0,\"pointId\":\"1005\",\"name\":\"Hauptbahnhof\"},"
                + "\"destinationPoint\":{\"type\":4,\"name\":\"Uferweg 7\"},"
                + "\"desiredDatetime\":{\"datetime\":\"" + LocalDate.now() + "T08:00:00\"},\"adjustments\":{\"desiredDatetimeIs\":\"arriving\"}},"
                + "\"requestConfig\":{\"ticketList\":false,\"needIntermediateEvents\":false}}");
        request.execute();
        assertEquals(200, request.getResponseCode());
        assertFalse(request.getHeaderValues("Date").isEmpty());
        final JsonArray trips = JsonParser.parseString(request.readResponse()).getAsJsonObject()
                .getAsJsonObject("personalTimetable").getAsJsonArray("trips");
        assertTrue(trips.size() > 0);
        for (int i = 0; i < trips.size(); i++) {
            final JsonArray legs = trips.get(i).getAsJsonObject().getAsJsonArray("tripComponents");
            final JsonObject last = legs.get(legs.size() - 1).getAsJsonObject();
            // arriving by 08:00 at the address, the last part a walk from the stop
            assertEquals("Uferweg 7", last.getAsJsonObject("destination").getAsJsonObject("point").get("name").getAsString());
            assertTrue(last.getAsJsonObject("destination").getAsJsonObject("scheduledDatetime").get("datetime").getAsString()
                    .compareTo(LocalDate.now() + "T08:00:00") <= 0);
        }
    }
}
