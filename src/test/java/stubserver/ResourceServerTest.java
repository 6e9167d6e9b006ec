package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

/**
 * Asks the stand-in resource server over https as app.storage.ManifestLoader and ResourceManager
 * do (the app's classes do not compile yet).
 */
public class ResourceServerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    private static HttpURLConnection get(String path) throws Exception {
        return (HttpURLConnection) new URL("https://" + System.getProperty("fahrinfo.resourceHost") + path).openConnection();
    }

    private static byte[] fetch(String path) throws Exception {
        final HttpURLConnection c = get(path);
        assertEquals(200, c.getResponseCode());
        return c.getInputStream().readAllBytes();
    }

    @Test
    public void manifestListsTheServedFiles() throws Exception {
        final String check = "/checkManifest.php?identifier=YOUR_APP_ID&resolution=hdpi";
        final byte[] body = fetch(check);
        final JsonObject manifest = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        final JsonObject resources = manifest.getAsJsonObject("resources");
        for (String name : new String[] { "points", "settings", "adjustments", "menu", "maps", "impress", "maps/network", "icons/tram/tram" }) {
            assertTrue(name, resources.has(name));
        }
        // every file comes as listed
        for (Map.Entry<String, com.google.gson.JsonElement> e : resources.entrySet()) {
            final JsonObject r = e.getValue().getAsJsonObject();
            final byte[] data = fetch("/resources/YOUR_APP_ID/" + r.get("sha1").getAsString());
            assertEquals(e.getKey(), r.get("size").getAsInt(), data.length);
            assertEquals(e.getKey(), r.get("sha1").getAsString(), Content.sha1(data));
        }
        // the settings point the app at the transit server
        final JsonObject settings = JsonParser.parseString(new String(fetch("/resources/YOUR_APP_ID/"
                + resources.getAsJsonObject("settings").get("sha1").getAsString()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("http://127.0.0.1:" + StubServers.transitPort(), settings.getAsJsonArray("serverURLs").get(0).getAsString());

        // the station database answers PointDatabase's name search
        final File db = File.createTempFile("points", ".db");
        Files.write(db.toPath(), fetch("/resources/YOUR_APP_ID/" + resources.getAsJsonObject("points").get("sha1").getAsString()));
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath());
             PreparedStatement st = c.prepareStatement("SELECT 'db_'||p.id as _id, p.* FROM token t LEFT JOIN point_token pt ON pt.token_id = t.id"
                     + " LEFT JOIN point p ON p.id = pt.point_id WHERE t.token = ? AND p.type IN (0, 5, 2) AND (p.searchstring LIKE ?) ORDER BY p.priority DESC")) {
            st.setString(1, "bru");
            st.setString(2, "%brueckenstr%");
            try (ResultSet rs = st.executeQuery()) {
                assertTrue(rs.next());
                assertEquals("Brückenstraße", rs.getString("name"));
                assertEquals("1013", rs.getString("point_id"));
            }
        } finally {
            db.delete();
        }

        // the app sends the sha1 of the manifest it keeps: no change
        assertEquals(304, get(check + "&sha1=" + Content.sha1(body)).getResponseCode());
        assertEquals(200, get("/checkManifest.php?identifier=YOUR_APP_ID&resolution=xhdpi&sha1=" + Content.sha1(body)).getResponseCode());
    }
}
