// Stands in for the catalog part of the ticket shop backend (ShopServer): the data the app syncs
// in ManifestSyncService and ResourceService, served from the files under shop/. POST services:
// manifest (ServerConfig: the hashes of the other answers, semesters, holidays, the Basic-auth
// credentials for this server's downloads, T-Connect servers), product ({"products":{ref:
// BaseProduct}}), productPresets ({ref: CartProduct}), messages ({"items":[InAppMessage]}; the launch
// campaigns among them, types dialog_launch and fullscreen_launch, only while a test's own call sets
// the system property stubserver.shopCampaigns=true, so they don't open over other tests' shops),
// resource_list (TicketResourceSet; each resource a plain one-colour PNG under
// /uploads/resources/<sha1>). GET with Basic auth: the resource files and the location search of
// the products' location fields (location/search?q=, location/geo?lat=&lon=, a JSON list of
// Location2), answered from the stations of the made-up Network.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopCatalog {

    /** Stations this far from a position are offered by the geo search. */
    private static final double GEO_RADIUS = 1500;

    private final Network net;
    private final JsonObject manifest;
    private final String products, presets, messages;
    private final JsonArray resourceList;
    /** The resource files by their sha1. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final String downloadUser, downloadPassword;

    ShopCatalog(Network net) throws IOException {
        this.net = net;
        manifest = read("manifest.json").getAsJsonObject();
        products = read("products.json").toString();
        presets = read("product_presets.json").toString();
        messages = read("messages.json").toString();
        resourceList = new JsonArray();
        for (JsonElement e : read("resources.json").getAsJsonArray()) {
            final JsonObject r = e.getAsJsonObject();
            final byte[] png = Png.solid(r.get("width").getAsInt(), r.get("height").getAsInt(), r.get("color").getAsString(), false);
            final String sha1 = Content.sha1(png);
            files.put(sha1, png);
            final JsonObject item = new JsonObject();
            item.addProperty("identifier", r.get("identifier").getAsString());
            item.addProperty("hash", sha1);
            item.addProperty("mime_type", "image/png");
            item.addProperty("size", png.length);
            resourceList.add(item);
        }
        final JsonObject auth = manifest.getAsJsonArray("htaccess_storage").get(0).getAsJsonObject();
        downloadUser = auth.get("username").getAsString();
        downloadPassword = auth.get("password").getAsString();
    }

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Network.read("shop/" + name));
    }

    void register(Map<String, ShopServer.Handler> services, Map<String, ShopServer.Handler> downloads) {
        services.put("manifest", this::manifest);
        services.put("product", call -> json(products));
        services.put("productPresets", call -> json(presets));
        services.put("messages", call -> json(messages()));
        services.put("resource_list", this::resourceList);
        downloads.put(ShopServer.SERVICE + "location/search", this::search);
        downloads.put(ShopServer.SERVICE + "location/geo", this::geo);
        for (String sha1 : files.keySet()) {
            downloads.put("/uploads/resources/" + sha1, this::resource);
        }
    }

    private static ShopServer.Answer json(String body) {
        return ShopServer.Answer.ok(JsonParser.parseString(body));
    }

    /** The messages served now: the launch campaigns only while stubserver.shopCampaigns is true. */
    private String messages() {
        if (Boolean.getBoolean("stubserver.shopCampaigns")) {
            return messages;
        }
        final JsonObject served = JsonParser.parseString(messages).getAsJsonObject();
        final JsonArray items = new JsonArray();
        for (JsonElement e : served.getAsJsonArray("items")) {
            if (!e.getAsJsonObject().get("type").getAsString().endsWith("_launch")) {
                items.add(e);
            }
        }
        served.add("items", items);
        return served.toString();
    }

    private ShopServer.Answer manifest(ShopServer.Call call) {
        final JsonObject m = manifest.deepCopy();
        m.addProperty("product_hash", Content.sha1(products.getBytes(StandardCharsets.UTF_8)));
        m.addProperty("product_presets_hash", Content.sha1(presets.getBytes(StandardCharsets.UTF_8)));
        m.addProperty("messages_hash", Content.sha1(messages().getBytes(StandardCharsets.UTF_8)));
        m.addProperty("resources", resourceSet(call).get("hash").getAsString());
        // the downloads' credentials hold for this server as the app reaches it
        final int colon = call.authority.lastIndexOf(':');
        final JsonObject auth = m.getAsJsonArray("htaccess_storage").get(0).getAsJsonObject();
        auth.addProperty("host", call.authority.substring(0, colon));
        final JsonObject port = new JsonObject();
        port.addProperty("protocol", "https");
        port.addProperty("port", Integer.parseInt(call.authority.substring(colon + 1)));
        final JsonArray ports = new JsonArray();
        ports.add(port);
        auth.add("protocol_ports", ports);
        return ShopServer.Answer.ok(m);
    }

    private JsonObject resourceSet(ShopServer.Call call) {
        final JsonArray list = resourceList.deepCopy();
        for (JsonElement e : list) {
            final JsonObject item = e.getAsJsonObject();
            item.addProperty("url", "https://" + call.authority + "/uploads/resources/" + item.get("hash").getAsString());
        }
        final JsonObject set = new JsonObject();
        set.add("resources", list);
        set.addProperty("hash", Content.sha1(resourceList.toString().getBytes(StandardCharsets.UTF_8)));
        return set;
    }

    private ShopServer.Answer resourceList(ShopServer.Call call) {
        return ShopServer.Answer.ok(resourceSet(call));
    }

    private ShopServer.Answer resource(ShopServer.Call call) {
        if (!ShopServer.basicAuth(call, downloadUser, downloadPassword)) {
            return ShopServer.Answer.error(401, "Authorization required");
        }
        return ShopServer.Answer.file("image/png", files.get(call.path.substring(call.path.lastIndexOf('/') + 1)));
    }

    private ShopServer.Answer search(ShopServer.Call call) {
        if (!ShopServer.basicAuth(call, downloadUser, downloadPassword)) {
            return ShopServer.Answer.error(401, "Authorization required");
        }
        final String q = call.query.getOrDefault("q", "");
        final JsonArray result = new JsonArray();
        for (Network.Match m : net.match(q, true)) {
            result.add(location(m.station, q));
        }
        return ShopServer.Answer.ok(result);
    }

    private ShopServer.Answer geo(ShopServer.Call call) {
        if (!ShopServer.basicAuth(call, downloadUser, downloadPassword)) {
            return ShopServer.Answer.error(401, "Authorization required");
        }
        final double lat, lon;
        try {
            lat = Double.parseDouble(call.query.get("lat"));
            lon = Double.parseDouble(call.query.get("lon"));
        } catch (RuntimeException e) {
            return ShopServer.Answer.error(400, "lat and lon expected");
        }
        final JsonArray result = new JsonArray();
        final List<Network.Station> near = net.nearby(lat, lon, GEO_RADIUS);
        for (Network.Station s : near) {
            result.add(location(s, null));
        }
        return ShopServer.Answer.ok(result);
    }

    /** A station as Location2. */
    private JsonObject location(Network.Station s, String query) {
        final JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("name", s.name);
        o.addProperty("region", net.region);
        o.addProperty("complete_name", s.name + ", " + net.region);
        o.addProperty("lat", s.lat);
        o.addProperty("lon", s.lon);
        if (query != null) {
            o.addProperty("query", query);
        }
        return o;
    }
}
