// Stands in for the content files of the resource server (resources.transit.example), the files
// the app loads through app.storage.ResourceManager: the "points" SQLite
// station database (built here from the same Network the transit server uses, with the tables and
// columns PointDatabase and fiSQLiteStationPoint read), "settings" (PreferenceStore; its
// "serverURLs" name the local transit server), "adjustments" (AdjustmentProvider), "menu"
// (MenuItem2 list), "maps" (MapCatalog, fiMap list) with one network map image and its
// thumbnail, "impress", the icons the code names and the SVG line icon templates. Icons are
// plain one-colour PNGs sized for the asked resolution.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds every file the resource server serves and answers lookups by name, by resolution and by
 * sha1. The constructor fills the shared name-to-file map, including a SQLite station database
 * that is written into the work directory and read back as bytes. files() copies that map for one
 * resolution, adds square icons of round(24 × scale) pixels (36 for hdpi), and caches the result
 * until replace() clears the cache. Every body, current or replaced, stays reachable through
 * blob() by its sha1 hex. manifest() derives the revision from the sha1 of the sorted "name:sha1;"
 * pairs, so any replaced file gives a new revision, while the created date stays fixed from
 * construction.
 */
final class Content {

    /** The screen resolutions the app asks for (ManifestLoader) and their icon scale. */
    static final Map<String, Double> RESOLUTIONS = new LinkedHashMap<>();

    static {
        RESOLUTIONS.put("mdpi", 1.0);
        RESOLUTIONS.put("hdpi", 1.5);
        RESOLUTIONS.put("xhdpi", 2.0);
    }

    /** One served file, as the manifest lists it. */
    static final class Item {
        final String type;
        final byte[] data;
        final String sha1;
        final boolean optional;

        Item(String type, byte[] data, boolean optional) {
            this.type = type;
            this.data = data;
            this.sha1 = sha1(data);
            this.optional = optional;
        }
    }

    private final Map<String, Item> common = new TreeMap<>();
    private final JsonObject icons;
    private final Map<String, Map<String, Item>> byResolution = new ConcurrentHashMap<>();
    private final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
    final long created = Network.minutes(java.time.LocalDateTime.now());

    Content(Network net, String transitUrl, File workDir) throws IOException {
        common.put("points", new Item("application/x-sqlite3", pointsDatabase(net, new File(workDir, "points.db")), false));
        common.put("settings", new Item("application/json", Network.read("content/settings.json").replace("${transitUrl}", transitUrl).getBytes(StandardCharsets.UTF_8), false));
        common.put("adjustments", json("adjustments"));
        common.put("menu", json("menu"));
        common.put("maps", json("maps"));
        common.put("impress", new Item("text/html", Network.read("content/impress.html").getBytes(StandardCharsets.UTF_8), false));
        for (String template : new String[] { "tram", "bus" }) {
            common.put("icons/lines/" + template, new Item("image/svg+xml", Network.read("content/icons/lines/" + template + ".svg").getBytes(StandardCharsets.UTF_8), false));
        }
        // the disturbance sign is an SVG template too (TripComponentHeader colours it per line)
        common.put("icons/attention", new Item("image/svg+xml", Network.read("content/icons/attention.svg").getBytes(StandardCharsets.UTF_8), false));
        // the network map and its thumbnail are fetched when the user opens them
        common.put("maps/network", new Item("image/png", Png.solid(640, 480, "e8e4d8", false), true));
        common.put("maps/network_thumb", new Item("image/png", Png.solid(64, 48, "e8e4d8", false), false));
        icons = JsonParser.parseString(Network.read("content/icons.json")).getAsJsonObject();
        for (Item item : common.values()) {
            blobs.put(item.sha1, item.data);
        }
    }

    private static Item json(String name) throws IOException {
        return new Item("application/json", Network.read("content/" + name + ".json").getBytes(StandardCharsets.UTF_8), false);
    }

    /** The files of a resolution, or null for a resolution the app does not ask for. */
    Map<String, Item> files(String resolution) {
        final Double scale = RESOLUTIONS.get(resolution);
        if (scale == null) {
            return null;
        }
        return byResolution.computeIfAbsent(resolution, r -> {
            final Map<String, Item> files = new TreeMap<>(common);
            final int size = (int) Math.round(24 * scale);
            for (Map.Entry<String, JsonElement> e : icons.entrySet()) {
                final JsonArray spec = e.getValue().getAsJsonArray();
                final Item icon = new Item("image/png", Png.solid(size, size, spec.get(0).getAsString(), "circle".equals(spec.get(1).getAsString())), false);
                files.put(e.getKey(), icon);
                blobs.put(icon.sha1, icon.data);
            }
            return Collections.unmodifiableMap(files);
        });
    }

    byte[] blob(String sha1) {
        return blobs.get(sha1);
    }

    /**
     * Serves new contents under the name of a served file; false for a name that is not served.
     * The old contents stay available by their sha1, as a server keeps older revisions.
     */
    synchronized boolean replace(String name, byte[] data) {
        final Item old = common.get(name);
        if (old == null) {
            return false;
        }
        final Item item = new Item(old.type, data, old.optional);
        blobs.put(item.sha1, item.data);
        common.put(name, item);
        byResolution.clear();
        return true;
    }

    /**
     * The manifest (ResourceManifest with ManifestResource entries; names in lower case, as the app
     * looks them up), written on one line: the app keeps the body without line breaks and sends
     * its sha1 with the next check.
     */
    String manifest(String identifier, String resolution) {
        final Map<String, Item> files = files(resolution);
        final StringBuilder all = new StringBuilder();
        final JsonObject resources = new JsonObject();
        for (Map.Entry<String, Item> e : files.entrySet()) {
            final Item item = e.getValue();
            final JsonObject r = new JsonObject();
            r.addProperty("size", item.data.length);
            r.addProperty("type", item.type);
            r.addProperty("sha1", item.sha1);
            r.addProperty("optional", item.optional);
            r.addProperty("external", false);
            resources.add(e.getKey().toLowerCase(Locale.US), r);
            all.append(e.getKey()).append(':').append(item.sha1).append(';');
        }
        final String contentSha1 = sha1(all.toString().getBytes(StandardCharsets.UTF_8));
        final JsonObject m = new JsonObject();
        m.addProperty("revision", contentSha1.substring(0, 8));
        m.addProperty("identifier", identifier);
        m.addProperty("resolution", resolution);
        m.addProperty("sha1", contentSha1);
        final JsonObject date = new JsonObject();
        date.addProperty("datetime", Network.format(created));
        m.add("createdate", date);
        m.add("resources", resources);
        return m.toString();
    }

    static String sha1(byte[] data) {
        try {
            final StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ the station database

    /** Lower case with umlauts spelled out, as PointDatabase.searchByName treats the query words. */
    private static String searchForm(String s) {
        return s.toLowerCase(Locale.US).replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("ß", "ss");
    }

    /** The three-letter prefixes of the words, as typed (lower case) and with umlauts spelled out. */
    private static Set<String> tokens(String text) {
        final Set<String> result = new LinkedHashSet<>();
        for (String word : text.toLowerCase(Locale.US).split(" ")) {
            if (word.length() >= 3) {
                result.add(word.substring(0, 3));
                result.add(searchForm(word).substring(0, 3));
            }
        }
        return result;
    }

    private static byte[] pointsDatabase(Network net, File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.deleteIfExists(file.toPath());
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath())) {
            try (Statement st = c.createStatement()) {
                st.executeUpdate("CREATE TABLE point (id INTEGER PRIMARY KEY, type INTEGER NOT NULL, point_id TEXT NOT NULL, name TEXT NOT NULL,"
                        + " region TEXT, latitude REAL, longitude REAL, priority INTEGER, zoom_level INTEGER, bike_and_ride INTEGER,"
                        + " park_and_ride INTEGER, handicapped_accessible INTEGER, elivator_information_available INTEGER, searchstring TEXT)");
                st.executeUpdate("CREATE INDEX point_by_id ON point (point_id, type)");
                st.executeUpdate("CREATE TABLE token (id INTEGER PRIMARY KEY, token TEXT NOT NULL UNIQUE)");
                st.executeUpdate("CREATE TABLE point_token (token_id INTEGER NOT NULL, point_id INTEGER NOT NULL)");
                st.executeUpdate("CREATE INDEX point_token_by_token ON point_token (token_id)");
                st.executeUpdate("CREATE TABLE line (id INTEGER PRIMARY KEY, name TEXT NOT NULL, vehicle_type TEXT, vehicle_code INTEGER)");
                st.executeUpdate("CREATE TABLE point_line (point_id INTEGER NOT NULL, line_id INTEGER NOT NULL)");
                st.executeUpdate("CREATE INDEX point_line_by_point ON point_line (point_id)");
            }
            c.setAutoCommit(false);
            final Map<String, Integer> lineIds = new HashMap<>();
            try (PreparedStatement ins = c.prepareStatement("INSERT INTO line (id, name, vehicle_type, vehicle_code) VALUES (?, ?, ?, ?)")) {
                int id = 1;
                for (Network.Line l : net.lines) {
                    ins.setInt(1, id);
                    ins.setString(2, l.name);
                    ins.setString(3, l.vehicleType);
                    ins.setInt(4, l.vehicleCode);
                    ins.executeUpdate();
                    lineIds.put(l.name, id++);
                }
            }
            final Map<String, Integer> tokenIds = new HashMap<>();
            try (PreparedStatement point = c.prepareStatement("INSERT INTO point (id, type, point_id, name, region, latitude, longitude, priority,"
                    + " zoom_level, bike_and_ride, park_and_ride, handicapped_accessible, elivator_information_available, searchstring)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                 PreparedStatement token = c.prepareStatement("INSERT INTO token (id, token) VALUES (?, ?)");
                 PreparedStatement pointToken = c.prepareStatement("INSERT INTO point_token (token_id, point_id) VALUES (?, ?)");
                 PreparedStatement pointLine = c.prepareStatement("INSERT INTO point_line (point_id, line_id) VALUES (?, ?)")) {
                int id = 1;
                for (Network.Station s : net.stations) {
                    final String[] names = new String[s.aliases.length + 1];
                    names[0] = s.name;
                    System.arraycopy(s.aliases, 0, names, 1, s.aliases.length);
                    for (int n = 0; n < names.length; n++) {
                        // the station itself (type 0) and its other names (type 5, same point id)
                        addPoint(point, id, n == 0 ? 0 : 5, s.id, names[n], net.region, s.lat, s.lon, n == 0 ? s.priority : s.priority - 1,
                                n == 0 ? s.zoomLevel : 0, s.bikeAndRide, s.parkAndRide, s.stepFree, s.elevator);
                        addTokens(token, pointToken, tokenIds, id, names[n] + " " + net.region);
                        for (Network.Line l : net.linesAt(s)) {
                            pointLine.setInt(1, id);
                            pointLine.setInt(2, lineIds.get(l.name));
                            pointLine.executeUpdate();
                        }
                        id++;
                    }
                }
                for (Network.Poi p : net.pois) {
                    addPoint(point, id, 2, p.id, p.name, net.region, p.lat, p.lon, 3, 0, -1, -1, -1, 0);
                    addTokens(token, pointToken, tokenIds, id, p.name + " " + net.region);
                    id++;
                }
            }
            c.commit();
        } catch (SQLException e) {
            throw new IOException("could not build the station database", e);
        }
        return Files.readAllBytes(file.toPath());
    }

    private static void addPoint(PreparedStatement st, int id, int type, String pointId, String name, String region, double lat, double lon,
                                 int priority, int zoomLevel, int bikeAndRide, int parkAndRide, int stepFree, int elevator) throws SQLException {
        st.setInt(1, id);
        st.setInt(2, type);
        st.setString(3, pointId);
        st.setString(4, name);
        st.setString(5, region);
        st.setDouble(6, lat);
        st.setDouble(7, lon);
        st.setInt(8, priority);
        st.setInt(9, zoomLevel);
        st.setInt(10, bikeAndRide);
        st.setInt(11, parkAndRide);
        st.setInt(12, stepFree);
        st.setInt(13, elevator);
        st.setString(14, searchForm(name + " " + region));
        st.executeUpdate();
    }

    private static void addTokens(PreparedStatement token, PreparedStatement pointToken, Map<String, Integer> tokenIds, int pointId, String text) throws SQLException {
        for (String t : tokens(text)) {
            Integer tokenId = tokenIds.get(t);
            if (tokenId == null) {
                tokenId = tokenIds.size() + 1;
                tokenIds.put(t, tokenId);
                token.setInt(1, tokenId);
                token.setString(2, t);
                token.executeUpdate();
            }
            pointToken.setInt(1, tokenId);
            pointToken.setInt(2, pointId);
            pointToken.executeUpdate();
        }
    }
}
