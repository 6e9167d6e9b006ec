// Stands in for the transit service servers of the app's FiffiServerList (server1..3.transit.example;
// the downloaded settings' "serverURLs" point the app here). It takes the JSON envelopes of
// app.storage.ServiceResponse by POST at /services.php/services/{personalTimetable,
// kmPersonalTimetable, stationMonitor, pointVerification, reportFolder, surroundingPoints}.json and
// answers in the same envelope, computed from the made-up Network; errors go into the envelope's
// "exception" (ServiceException: code, technicalMessage, message, publicMessage). It keeps the
// crash reports posted to /crashreport.php/crashreport/newCrashReport.json and answers GET /ping.php.
// Trips carry the fares of fares.json that cover them.
// Every answer has a Date header. The app's signature header is not checked.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

final class TransitServer {

    /** Codes of the envelope's exception. */
    static final int BAD_REQUEST = 100, UNKNOWN_POINT = 200, NO_CONNECTION = 300, UNKNOWN_SERVICE = 400;

    private final Network net;
    private final HttpServer server;
    private final File crashDir;
    /** The tariff's fares (fares.json), offered with each trip within their limits of rides and stops. */
    private final JsonArray fares;
    private final AtomicInteger responseIds = new AtomicInteger(1000);
    private final AtomicInteger crashCount = new AtomicInteger();
    final List<JsonObject> crashReports = Collections.synchronizedList(new ArrayList<JsonObject>());

    TransitServer(Network net, File crashDir) throws IOException {
        this.net = net;
        this.crashDir = crashDir;
        fares = JsonParser.parseString(Network.read("fares.json")).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/services.php/services/", this::service);
        server.createContext("/crashreport.php/crashreport/newCrashReport.json", this::crashReport);
        server.createContext("/ping.php", this::ping);
        server.setExecutor(Executors.newCachedThreadPool(StubServers.DAEMON));
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    int port() {
        return server.getAddress().getPort();
    }

    // ------------------------------------------------------------------ http

    /** A failure the app handles: it goes into the envelope's exception. */
    static final class Fault extends RuntimeException {
        final int code;
        final String publicMessage;

        Fault(int code, String technicalMessage, String publicMessage) {
            super(technicalMessage);
            this.code = code;
            this.publicMessage = publicMessage;
        }

        JsonObject toJson() {
            final JsonObject e = new JsonObject();
            e.addProperty("code", code);
            e.addProperty("technicalMessage", getMessage());
            e.addProperty("message", publicMessage);
            e.addProperty("publicMessage", publicMessage);
            final JsonObject envelope = new JsonObject();
            envelope.add("exception", e);
            return envelope;
        }
    }

    private void service(HttpExchange ex) throws IOException {
        final String path = ex.getRequestURI().getPath();
        final String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject env;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new Fault(BAD_REQUEST, "POST expected", "The request could not be handled.");
            }
            env = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Fault f) {
            send(ex, 400, f.toJson());
            return;
        } catch (RuntimeException e) {
            send(ex, 400, new Fault(BAD_REQUEST, "malformed envelope: " + e, "The request could not be handled.").toJson());
            return;
        }
        try {
            final JsonObject reply;
            switch (name) {
                case "personalTimetable.json":
                    reply = personalTimetable(env);
                    break;
                case "kmPersonalTimetable.json":
                    reply = kmPersonalTimetable(env);
                    break;
                case "stationMonitor.json":
                    reply = stationMonitor(env);
                    break;
                case "pointVerification.json":
                    reply = pointVerification(env);
                    break;
                case "reportFolder.json":
                    reply = reportFolder(env);
                    break;
                case "surroundingPoints.json":
                    reply = surroundingPoints(env);
                    break;
                default:
                    send(ex, 404, new Fault(UNKNOWN_SERVICE, "unknown service " + name, "The request could not be handled.").toJson());
                    return;
            }
            send(ex, 200, reply);
        } catch (Fault f) {
            send(ex, 200, f.toJson());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, new Fault(BAD_REQUEST, "request not understood: " + e, "The request could not be handled.").toJson());
        }
    }

    private void crashReport(HttpExchange ex) throws IOException {
        final String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        final JsonObject env;
        try {
            env = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, new Fault(BAD_REQUEST, "malformed envelope: " + e, "The report could not be handled.").toJson());
            return;
        }
        crashReports.add(env);
        crashDir.mkdirs();
        Files.write(new File(crashDir, "crash-" + crashCount.incrementAndGet() + ".json").toPath(),
                new GsonBuilder().setPrettyPrinting().create().toJson(env).getBytes(StandardCharsets.UTF_8));
        send(ex, 200, new JsonObject());
    }

    private void ping(HttpExchange ex) throws IOException {
        final byte[] body = "OK".getBytes(StandardCharsets.US_ASCII);
        ex.getResponseHeaders().set("Date", httpDate());
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        log(ex, 200);
    }

    private static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        final byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Date", httpDate());
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        log(ex, status);
    }

    static String httpDate() {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
    }

    private static void log(HttpExchange ex, int status) {
        System.out.println("[stub-transit] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    // ------------------------------------------------------------------ json

    static JsonObject obj(JsonObject parent, String key) {
        final JsonElement e = parent == null ? null : parent.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static String str(JsonObject parent, String key) {
        final JsonElement e = parent == null ? null : parent.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static List<String> strings(JsonElement e) {
        final List<String> result = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive()) {
                    result.add(x.getAsString());
                }
            }
        } else if (e != null && e.isJsonPrimitive()) {
            result.add(e.getAsString());
        }
        return result;
    }

    static JsonObject position(double lat, double lon) {
        final JsonObject p = new JsonObject();
        p.addProperty("longitude", lon);
        p.addProperty("latitude", lat);
        return p;
    }

    /** A fiDateTime as DateTimeAdapter writes it. */
    static JsonObject datetime(long minutes) {
        final JsonObject d = new JsonObject();
        d.addProperty("datetime", Network.format(minutes));
        return d;
    }

    /** The asked time ({"datetime": ...} or a bare string), or now. */
    static long time(JsonElement e) {
        String text = null;
        if (e != null && e.isJsonObject()) {
            text = str(e.getAsJsonObject(), "datetime");
        } else if (e != null && e.isJsonPrimitive()) {
            text = e.getAsString();
        }
        final LocalDateTime t = text == null ? LocalDateTime.now() : LocalDateTime.parse(text, Network.DATETIME);
        return Network.minutes(t);
    }

    private JsonObject point(int type, String id, String name, double lat, double lon) {
        final JsonObject p = new JsonObject();
        p.addProperty("type", type);
        if (id != null) {
            p.addProperty("pointId", id);
        }
        p.addProperty("name", name);
        p.addProperty("region", net.region);
        p.add("geoPosition", position(lat, lon));
        return p;
    }

    JsonObject stationPoint(Network.Station s) {
        return point(0, s.id, s.name, s.lat, s.lon);
    }

    private JsonObject addressPoint(Network.Street s, int number) {
        final double[] p = Network.position(s, number);
        return point(1, number > 0 ? s.id + "-" + number : s.id, number > 0 ? s.name + " " + number : s.name, p[0], p[1]);
    }

    private JsonObject poiPoint(Network.Poi p) {
        return point(2, p.id, p.name, p.lat, p.lon);
    }

    private JsonObject asPoint(Object o) {
        return o instanceof Network.Station ? stationPoint((Network.Station) o) : (JsonObject) o;
    }

    private JsonObject line(Network.Line l, Network.Station terminus) {
        final JsonObject j = new JsonObject();
        j.addProperty("name", l.name);
        j.addProperty("vehicleType", l.vehicleType);
        j.addProperty("vehicleCode", l.vehicleCode);
        j.addProperty("color", l.color);
        j.addProperty("textColor", l.textColor);
        if (terminus != null) {
            j.add("terminus", stationPoint(terminus));
        }
        return j;
    }

    /** The platform of a run at a station: one per direction. */
    private JsonObject area(Network.Station s, Network.Run r) {
        final JsonObject a = new JsonObject();
        a.addProperty("areaId", s.id + "-" + (r.dir + 1));
        a.addProperty("name", "Platform " + (r.dir + 1));
        a.addProperty("description", "Platform " + (r.dir + 1));
        a.add("geoPosition", position(s.lat, s.lon));
        return a;
    }

    /** A fiEvent, or with area or expected time a fiVehicleEvent (see EventDeserializer). */
    private static JsonObject event(JsonObject point, long scheduled, Long expected, JsonObject area) {
        final JsonObject e = new JsonObject();
        e.add("point", point);
        e.add("scheduledDatetime", datetime(scheduled));
        if (area != null) {
            e.add("area", area);
        }
        if (expected != null) {
            e.add("expectedDatetime", datetime(expected));
        }
        return e;
    }

    private JsonObject vehicleEvent(Network.Run r, int seq) {
        final Network.Station s = net.stations.get(r.stops[seq]);
        return event(stationPoint(s), r.sched[seq], r.time(seq), area(s, r));
    }

    private JsonObject geoPath(double[] latLon) {
        final JsonArray path = new JsonArray();
        double length = 0;
        for (int i = 0; i + 1 < latLon.length; i += 2) {
            path.add(position(latLon[i], latLon[i + 1]));
            if (i >= 2) {
                length += Network.distance(latLon[i - 2], latLon[i - 1], latLon[i], latLon[i + 1]);
            }
        }
        final JsonObject g = new JsonObject();
        g.add("path", path);
        g.addProperty("length", Math.round(length));
        return g;
    }

    /** A fiVehicleRoute (type 1) for a run from stop index from to stop index to. */
    private JsonObject vehicleRoute(Network.Run r, int from, int to, boolean intermediate) {
        final JsonObject route = new JsonObject();
        route.addProperty("type", 1);
        route.addProperty("routeId", r.id);
        route.add("line", line(r.line, r.terminus(net)));
        final double[] path = new double[2 * (to - from + 1)];
        for (int i = from; i <= to; i++) {
            final Network.Station s = net.stations.get(r.stops[i]);
            path[2 * (i - from)] = s.lat;
            path[2 * (i - from) + 1] = s.lon;
        }
        route.add("geoPath", geoPath(path));
        if (intermediate) {
            final JsonArray events = new JsonArray();
            for (int i = from + 1; i < to; i++) {
                events.add(event(stationPoint(net.stations.get(r.stops[i])), r.sched[i], r.delay > 0 ? r.time(i) : null, null));
            }
            final JsonObject ie = new JsonObject();
            ie.add("events", events);
            route.add("intermediateEvents", ie);
        }
        return route;
    }

    private JsonObject reportJson(Network.Report r) {
        final JsonObject j = new JsonObject();
        j.addProperty("reportId", r.id);
        j.addProperty("headline", r.headline);
        j.addProperty("message", r.message);
        j.addProperty("important", r.important);
        return j;
    }

    private JsonObject faultReportJson(Network.Report r) {
        final JsonObject j = reportJson(r);
        final JsonArray lines = new JsonArray();
        for (String name : r.lines) {
            final Network.Line l = net.line(name);
            if (l != null) {
                lines.add(line(l, null));
            }
        }
        j.add("involvedLines", lines);
        return j;
    }

    private JsonObject component(Network.Segment s, boolean intermediate) {
        final JsonObject c = new JsonObject();
        if (s.isWalk()) {
            c.add("start", event(asPoint(s.walkFrom), s.dep, null, null));
            c.add("destination", event(asPoint(s.walkTo), s.arr, null, null));
            final JsonObject route = new JsonObject();
            route.addProperty("type", 0);
            route.add("geoPath", geoPath(s.walkPath));
            c.add("route", route);
        } else {
            c.add("start", vehicleEvent(s.run, s.from));
            c.add("destination", vehicleEvent(s.run, s.to));
            c.add("route", vehicleRoute(s.run, s.from, s.to, intermediate));
            final JsonArray reports = new JsonArray();
            for (Network.Report r : net.reportsFor(s.run.line)) {
                reports.add(reportJson(r));
            }
            c.add("reports", reports);
        }
        c.addProperty("securedChangeover", false);
        c.addProperty("dontChange", false);
        return c;
    }

    private JsonObject trip(Network.Journey j, boolean intermediate) {
        final JsonArray components = new JsonArray();
        for (Network.Segment s : j.segments) {
            components.add(component(s, intermediate));
        }
        final JsonObject t = new JsonObject();
        t.add("tripComponents", components);
        t.add("tickets", tickets(j));
        return t;
    }

    /** The fares (fiTicket) that cover the journey: it rides, within the fare's rides and stops. */
    private JsonArray tickets(Network.Journey j) {
        int stops = 0;
        for (Network.Segment s : j.segments) {
            stops += s.isWalk() ? 0 : s.to - s.from;
        }
        final JsonArray tickets = new JsonArray();
        for (JsonElement e : fares) {
            final JsonObject fare = e.getAsJsonObject().deepCopy();
            final JsonElement maxRides = fare.remove("maxRides"), maxStops = fare.remove("maxStops");
            if (j.rides() > 0 && (maxRides == null || j.rides() <= maxRides.getAsInt()) && (maxStops == null || stops <= maxStops.getAsInt())) {
                tickets.add(fare);
            }
        }
        return tickets;
    }

    // ------------------------------------------------------------------ points of a request

    /** A point of the request: placed (endpoint), or several places fit (candidates), or neither. */
    static final class Resolution {
        Network.Endpoint endpoint;
        final List<JsonObject> candidates = new ArrayList<>();
    }

    private Network.Endpoint byId(int type, String id) {
        switch (type) {
            case 0:
            case 5: {
                final Network.Station s = net.station(id);
                return s == null ? null : net.atStation(stationPoint(s), s);
            }
            case 1: {
                final String[] p = id.split("-", 2);
                final Network.Street s = net.street(p[0]);
                try {
                    final int number = p.length > 1 ? Integer.parseInt(p[1]) : 0;
                    if (s == null || number > s.numbers) {
                        return null;
                    }
                    final double[] pos = Network.position(s, number);
                    return net.atPosition(addressPoint(s, number), pos[0], pos[1]);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            case 2: {
                final Network.Poi p = net.poi(id);
                return p == null ? null : net.atPosition(poiPoint(p), p.lat, p.lon);
            }
            default: {
                final Network.Sharing s = net.sharing(id);
                return s == null ? null : net.atPosition(sharingPoint(s), s.lat, s.lon);
            }
        }
    }

    private Network.Endpoint endpoint(Network.Match m) {
        if (m.station != null) {
            return net.atStation(stationPoint(m.station), m.station);
        }
        if (m.street != null) {
            final double[] pos = Network.position(m.street, m.number);
            return net.atPosition(addressPoint(m.street, m.number), pos[0], pos[1]);
        }
        return net.atPosition(poiPoint(m.poi), m.poi.lat, m.poi.lon);
    }

    /**
     * Places a point: by its id, else by its position, else by its name. stationsOnly places it
     * at a station (departure monitor).
     */
    Resolution resolve(JsonObject p, boolean stationsOnly) {
        final Resolution r = new Resolution();
        if (p == null) {
            return r;
        }
        final int type = p.has("type") ? p.get("type").getAsInt() : 4;
        final String id = str(p, "pointId"), name = str(p, "name");
        if (id != null) {
            final Network.Endpoint e = byId(type, id);
            if (e != null && (!stationsOnly || e.station != null)) {
                r.endpoint = e;
                return r;
            }
        }
        final JsonObject geo = obj(p, "geoPosition");
        if (geo != null && geo.has("latitude") && geo.has("longitude")) {
            final double lat = geo.get("latitude").getAsDouble(), lon = geo.get("longitude").getAsDouble();
            if (lat != 0 || lon != 0) {
                if (!stationsOnly) {
                    r.endpoint = net.atPosition(p, lat, lon);
                    return r;
                }
                final List<Network.Station> near = net.nearby(lat, lon, Network.ACCESS_RADIUS);
                if (!near.isEmpty()) {
                    r.endpoint = net.atStation(stationPoint(near.get(0)), near.get(0));
                    return r;
                }
            }
        }
        if (name != null && !name.trim().isEmpty()) {
            final List<Network.Match> matches = net.match(name, stationsOnly);
            if (matches.size() == 1 || matches.size() > 1 && matches.get(0).score == 0 && matches.get(1).score > 0) {
                r.endpoint = endpoint(matches.get(0));
            } else {
                for (Network.Match m : matches) {
                    r.candidates.add((JsonObject) endpoint(m).point);
                }
            }
        }
        return r;
    }

    private static Fault unknown(JsonObject p) {
        final String name = str(p, "name");
        return new Fault(UNKNOWN_POINT, "unknown point " + p,
                (name == null ? "The place" : "\"" + name + "\"") + " is not known. Please check the spelling or choose a stop from the list.");
    }

    /** Reads the search options from the adjustments the app sends (names as in the "vba"/"hst" sets). */
    static Network.Options options(JsonObject adjustments) {
        final Network.Options o = new Network.Options();
        if (adjustments == null) {
            return o;
        }
        if (adjustments.has("desiredTypes")) {
            o.types = new HashSet<>(strings(adjustments.get("desiredTypes")));
        }
        final String maxChanges = str(adjustments, "maxChanges");
        if (maxChanges != null) {
            final int n = (int) Double.parseDouble(maxChanges);
            o.maxLegs = n >= 3 ? 6 : n + 1;
        }
        final String change = str(adjustments, "changeTime");
        if (change != null) {
            o.change = (int) Double.parseDouble(change);
        }
        final String stepFree = str(adjustments, "stepFree");
        o.stepFree = "1".equals(stepFree) || "true".equals(stepFree);
        return o;
    }

    // ------------------------------------------------------------------ trip search

    /** The points, time and options of a timetable request. */
    private final class Plan {
        final JsonObject req;
        final JsonObject[] asked = new JsonObject[3];
        final Resolution[] resolved = new Resolution[3];
        final long time;
        final boolean arriving;
        final Network.Options options;

        Plan(JsonObject req) {
            this.req = req;
            final String[] keys = { "startPoint", "destinationPoint", "viaPoint" };
            for (int i = 0; i < 3; i++) {
                asked[i] = obj(req, keys[i]);
                resolved[i] = resolve(asked[i], false);
            }
            for (int i = 0; i < 2; i++) {
                if (asked[i] == null) {
                    throw new Fault(UNKNOWN_POINT, keys[i] + " missing", "Please enter a start and a destination.");
                }
            }
            for (int i = 0; i < 3; i++) {
                if (asked[i] != null && resolved[i].endpoint == null && resolved[i].candidates.isEmpty() && (i < 2 || isSet(asked[i]))) {
                    throw unknown(asked[i]);
                }
            }
            time = time(req.get("desiredDatetime"));
            final JsonObject adjustments = obj(req, "adjustments");
            arriving = "arriving".equals(str(adjustments, "desiredDatetimeIs"));
            options = options(adjustments);
        }

        boolean needsChoice() {
            for (Resolution r : resolved) {
                if (r.endpoint == null && !r.candidates.isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        Network.Endpoint via() {
            return resolved[2].endpoint;
        }

        /** The request's timetable with the points as placed, and the candidates where a choice is needed. */
        JsonObject echo() {
            final JsonObject t = new JsonObject();
            final String[] keys = { "startPoint", "destinationPoint", "viaPoint" };
            final String[] lists = { "verifiedStartPoints", "verifiedDestinationPoints", "verifiedViaPoints" };
            for (int i = 0; i < 3; i++) {
                if (resolved[i].endpoint != null) {
                    t.add(keys[i], (JsonObject) resolved[i].endpoint.point);
                } else if (asked[i] != null) {
                    t.add(keys[i], asked[i]);
                }
                if (resolved[i].endpoint == null && !resolved[i].candidates.isEmpty()) {
                    final JsonArray a = new JsonArray();
                    resolved[i].candidates.forEach(a::add);
                    t.add(lists[i], a);
                }
            }
            t.add("desiredDatetime", datetime(time));
            t.add("adjustments", obj(req, "adjustments") == null ? new JsonObject() : obj(req, "adjustments"));
            return t;
        }
    }

    private static boolean isSet(JsonObject p) {
        return str(p, "pointId") != null || str(p, "name") != null && !str(p, "name").isEmpty() || obj(p, "geoPosition") != null;
    }

    private static boolean needIntermediateEvents(JsonObject env) {
        final JsonObject cfg = obj(env, "requestConfig");
        return cfg != null && cfg.has("needIntermediateEvents") && cfg.get("needIntermediateEvents").getAsBoolean();
    }

    private List<Network.Journey> journeys(Plan plan) {
        final Network.Endpoint via = plan.asked[2] != null && isSet(plan.asked[2]) ? plan.via() : null;
        return net.journeys(plan.resolved[0].endpoint, via, plan.resolved[1].endpoint, plan.time, plan.arriving, plan.options, 4);
    }

    private static Fault noConnection() {
        return new Fault(NO_CONNECTION, "no connection within 24 hours",
                "No connection was found for this time. Please try another time or change the search options.");
    }

    JsonObject personalTimetable(JsonObject env) {
        final JsonObject req = obj(env, "personalTimetable");
        if (req == null) {
            throw new Fault(BAD_REQUEST, "personalTimetable missing", "The request could not be handled.");
        }
        final Plan plan = new Plan(req);
        final JsonObject t = plan.echo();
        t.addProperty("responseId", "PT" + responseIds.incrementAndGet());
        if (!plan.needsChoice()) {
            final List<Network.Journey> journeys = journeys(plan);
            if (journeys.isEmpty()) {
                throw noConnection();
            }
            final JsonArray trips = new JsonArray();
            for (Network.Journey j : journeys) {
                trips.add(trip(j, needIntermediateEvents(env)));
            }
            t.add("trips", trips);
        }
        final JsonObject reply = new JsonObject();
        reply.add("personalTimetable", t);
        return reply;
    }

    JsonObject kmPersonalTimetable(JsonObject env) {
        final JsonObject req = obj(env, "kmPersonalTimetable");
        if (req == null) {
            throw new Fault(BAD_REQUEST, "kmPersonalTimetable missing", "The request could not be handled.");
        }
        final Plan plan = new Plan(req);
        final JsonObject t = plan.echo();
        t.addProperty("responseId", responseIds.incrementAndGet());
        final JsonObject km = obj(req, "kmAdjustments");
        t.add("kmAdjustments", km == null ? new JsonObject() : km);
        if (!plan.needsChoice()) {
            final List<Integer> domains = new ArrayList<>();
            if (km != null && km.has("domains") && km.get("domains").isJsonArray()) {
                for (JsonElement d : km.getAsJsonArray("domains")) {
                    if (d.isJsonObject() && d.getAsJsonObject().has("domain")) {
                        domains.add(d.getAsJsonObject().get("domain").getAsInt());
                    }
                }
            }
            if (domains.isEmpty()) {
                domains.add(1);
            }
            final JsonArray schedules = new JsonArray();
            for (int domain : domains) {
                schedules.add(schedule(domain, plan, needIntermediateEvents(env)));
            }
            t.add("kmSchedules", schedules);
        }
        final JsonObject reply = new JsonObject();
        reply.add("kmPersonalTimetable", t);
        return reply;
    }

    /** The trips of one domain: 1 public transport, 2 car sharing, 3 taxi, 4 car rental. */
    private JsonObject schedule(int domain, Plan plan, boolean intermediate) {
        final JsonObject s = new JsonObject();
        s.addProperty("domain", domain);
        final JsonArray trips = new JsonArray();
        String problem = null;
        if (domain == 1) {
            for (Network.Journey j : journeys(plan)) {
                trips.add(trip(j, intermediate));
            }
            problem = trips.size() == 0 ? "No connection was found for this time." : null;
        } else if (domain >= 2 && domain <= 4) {
            final JsonObject drive = driveTrip(domain, plan);
            if (drive != null) {
                trips.add(drive);
            } else {
                problem = "No vehicle is available near the start.";
            }
        } else {
            problem = "This kind of transport is not offered here.";
        }
        if (problem != null) {
            final JsonObject error = new JsonObject();
            error.addProperty("publicMessage", problem);
            error.addProperty("technicalMessage", "domain " + domain + ": " + problem);
            s.add("error", error);
        } else {
            s.add("overview", trips.get(0));
            s.add("trips", trips);
        }
        return s;
    }

    /** Sharing points of a domain (see ProviderRegistry: carsharing 2, taxi 3, carrental 4, station 5, bikestation 6). */
    static int domainOf(Network.Sharing s) {
        switch (s.kind) {
            case "carsharing":
                return 2;
            case "taxi":
                return 3;
            case "carrental":
                return 4;
            case "carsharingStation":
                return 5;
            default:
                return 6;
        }
    }

    /**
     * A trip by car of the domain: a taxi comes from the nearest stand to the start; a shared or
     * rented car is walked to first. Driving is at 24 km/h on a road a third longer than the line.
     */
    private JsonObject driveTrip(int domain, Plan plan) {
        final Network.Endpoint o = plan.resolved[0].endpoint, d = plan.resolved[1].endpoint;
        Network.Sharing pick = null;
        for (Network.Sharing s : net.sharing) {
            if (domainOf(s) == domain && (pick == null || Network.distance(o.lat, o.lon, s.lat, s.lon) < Network.distance(o.lat, o.lon, pick.lat, pick.lon))) {
                pick = s;
            }
        }
        final double reach = domain == 3 ? 5000 : domain == 2 ? 1500 : 3000;
        if (pick == null || Network.distance(o.lat, o.lon, pick.lat, pick.lon) > reach) {
            return null;
        }
        final double toPick = Network.distance(o.lat, o.lon, pick.lat, pick.lon);
        final int before = domain == 3 ? 3 + (int) Math.ceil(toPick * 1.33 / 400) : net.walkMinutes(toPick);
        final double fromLat = domain == 3 ? o.lat : pick.lat, fromLon = domain == 3 ? o.lon : pick.lon;
        final int drive = 2 + (int) Math.ceil(Network.distance(fromLat, fromLon, d.lat, d.lon) * 1.33 / 400);
        final long leave = plan.arriving ? plan.time - drive - before : plan.time;
        final JsonArray components = new JsonArray();
        final JsonObject start = (JsonObject) o.point;
        if (domain != 3) {
            final JsonObject walk = new JsonObject();
            walk.add("start", event(start, leave, null, null));
            walk.add("destination", event(sharingPoint(pick), leave + before, null, null));
            final JsonObject route = new JsonObject();
            route.addProperty("type", 0);
            route.add("geoPath", geoPath(new double[] { o.lat, o.lon, pick.lat, pick.lon }));
            walk.add("route", route);
            components.add(walk);
        }
        final JsonObject ride = new JsonObject();
        ride.add("start", event(domain == 3 ? start : sharingPoint(pick), leave + before, null, null));
        ride.add("destination", event((JsonObject) d.point, leave + before + drive, null, null));
        final JsonObject route = new JsonObject();
        route.addProperty("type", domain == 2 ? 2 : domain == 3 ? 3 : 4); // fiKmC2gRoute, fiKmTaxiRoute, fiKmEcRoute
        route.add("geoPath", geoPath(new double[] { fromLat, fromLon, d.lat, d.lon }));
        route.add("vehicle", vehicle(pick));
        if (domain == 2) {
            route.addProperty("destinationInOperationalArea", Network.distance(d.lat, d.lon, pick.lat, pick.lon) < 8000);
        }
        ride.add("route", route);
        ride.addProperty("securedChangeover", false);
        ride.addProperty("dontChange", false);
        components.add(ride);
        final JsonObject trip = new JsonObject();
        trip.add("tripComponents", components);
        return trip;
    }

    // ------------------------------------------------------------------ departures

    JsonObject stationMonitor(JsonObject env) {
        final JsonObject req = obj(env, "stationMonitor");
        if (req == null) {
            throw new Fault(BAD_REQUEST, "stationMonitor missing", "The request could not be handled.");
        }
        final JsonObject asked = obj(req, "point");
        final Resolution r = resolve(asked, true);
        final long time = time(req.get("desiredDatetime"));
        final JsonObject m = new JsonObject();
        m.add("desiredDatetime", datetime(time));
        m.addProperty("responseId", "SM" + responseIds.incrementAndGet());
        final JsonObject adjustments = obj(req, "adjustments");
        m.add("adjustments", adjustments == null ? new JsonObject() : adjustments);
        final JsonArray events = new JsonArray(), verified = new JsonArray(), nearby = new JsonArray();
        if (r.endpoint == null && !r.candidates.isEmpty()) {
            m.add("point", asked);
            r.candidates.forEach(verified::add);
        } else if (r.endpoint == null || r.endpoint.station == null) {
            throw asked == null ? new Fault(UNKNOWN_POINT, "point missing", "Please enter a stop.") : unknown(asked);
        } else {
            final Network.Station s = r.endpoint.station;
            m.add("point", stationPoint(s));
            final String max = str(adjustments, "maxEvents");
            for (Network.Departure d : net.departures(s, time, options(adjustments), max == null ? 20 : (int) Double.parseDouble(max))) {
                final JsonObject e = new JsonObject();
                e.add("vehicleEvent", vehicleEvent(d.run, d.seq));
                e.add("route", vehicleRoute(d.run, d.seq, d.run.stops.length - 1, true));
                e.addProperty("cancelled", false);
                events.add(e);
            }
            for (Network.Station n : net.nearby(s.lat, s.lon, 600)) {
                if (n != s) {
                    nearby.add(stationPoint(n));
                }
            }
        }
        m.add("stationEvents", events);
        m.add("verifiedPoints", verified);
        m.add("nearbyPoints", nearby);
        final JsonObject reply = new JsonObject();
        reply.add("stationMonitor", m);
        return reply;
    }

    // ------------------------------------------------------------------ point verification

    JsonObject pointVerification(JsonObject env) {
        final JsonObject req = obj(env, "pointVerification");
        final JsonObject asked = obj(req, "point");
        if (asked == null) {
            throw new Fault(BAD_REQUEST, "point missing", "Please enter a place.");
        }
        final JsonArray points = new JsonArray();
        final String id = str(asked, "pointId"), name = str(asked, "name");
        final Network.Endpoint byId = id == null ? null : byId(asked.has("type") ? asked.get("type").getAsInt() : 4, id);
        if (byId != null) {
            points.add((JsonObject) byId.point);
        } else if (name != null && !name.trim().isEmpty()) {
            for (Network.Match m : net.match(name, false)) {
                points.add((JsonObject) endpoint(m).point);
            }
        }
        if (points.size() == 0) {
            final JsonObject geo = obj(asked, "geoPosition");
            if (geo == null || geo.get("latitude").getAsDouble() == 0 && geo.get("longitude").getAsDouble() == 0) {
                throw unknown(asked);
            }
            points.add(asked);
        }
        final JsonObject v = new JsonObject();
        v.add("point", asked);
        if (req.has("desiredDatetime")) {
            v.add("desiredDatetime", req.get("desiredDatetime"));
        }
        v.addProperty("responseId", "PV" + responseIds.incrementAndGet());
        v.add("verifiedPoints", points);
        final JsonObject reply = new JsonObject();
        reply.add("pointVerification", v);
        return reply;
    }

    // ------------------------------------------------------------------ reports

    JsonObject reportFolder(JsonObject env) {
        final JsonObject req = obj(env, "reportFolder");
        final Set<String> exclude = new HashSet<>(strings(req == null ? null : req.get("excludeReportIds")));
        final JsonArray news = new JsonArray(), live = new JsonArray(), deviations = new JsonArray();
        final JsonArray newsIds = new JsonArray(), liveIds = new JsonArray(), deviationIds = new JsonArray();
        for (Network.Report r : net.reports.news) {
            newsIds.add(r.id);
            if (!exclude.contains(r.id)) {
                news.add(reportJson(r));
            }
        }
        for (Network.Report r : net.reports.live) {
            liveIds.add(r.id);
            if (!exclude.contains(r.id)) {
                live.add(faultReportJson(r));
            }
        }
        final long today = LocalDate.now().toEpochDay() * 1440;
        for (Network.Report r : net.reports.deviations) {
            if (!Network.isCurrent(r)) {
                continue;
            }
            deviationIds.add(r.id);
            if (!exclude.contains(r.id)) {
                final JsonObject j = faultReportJson(r);
                j.add("begin", datetime(today + 1440L * r.beginDays));
                j.add("end", datetime(today + 1440L * (r.endDays + 1) - 1));
                final JsonArray links = new JsonArray();
                for (Network.Link l : r.links) {
                    final JsonObject link = new JsonObject();
                    link.addProperty("text", l.text);
                    link.addProperty("url", l.url);
                    links.add(link);
                }
                j.add("additionalLinks", links);
                deviations.add(j);
            }
        }
        final JsonObject f = new JsonObject();
        f.add("newsReports", news);
        f.add("liveReports", live);
        f.add("scheduleDeviationReports", deviations);
        f.add("existingNewsReportIds", newsIds);
        f.add("existingLiveReportIds", liveIds);
        f.add("existingScheduleDeviationReportIds", deviationIds);
        final JsonObject reply = new JsonObject();
        reply.add("reportFolder", f);
        return reply;
    }

    // ------------------------------------------------------------------ surroundings

    /** The km vehicle of a sharing point (VehicleDeserializer: 1 car sharing, 2 taxi, 3 car rental, 4 bike, 5 station car). */
    private static JsonObject vehicle(Network.Sharing s) {
        final JsonObject v = new JsonObject();
        v.addProperty("providerCode", s.provider);
        switch (s.kind) {
            case "carsharing": {
                final Network.Vehicle car = s.vehicles[0];
                v.addProperty("type", 1);
                v.addProperty("vehicleId", car.id);
                v.addProperty("carModel", car.model);
                v.addProperty("licensePlate", car.plate);
                v.addProperty("fuelType", car.fuel);
                v.addProperty("fuelLevel", car.fuelLevel);
                break;
            }
            case "taxi":
                v.addProperty("type", 2);
                break;
            default:
                v.addProperty("type", 3);
                break;
        }
        return v;
    }

    JsonObject sharingPoint(Network.Sharing s) {
        final int type;
        switch (s.kind) {
            case "carsharing":
                type = 6;
                break;
            case "taxi":
                type = 7;
                break;
            case "carrental":
                type = 8;
                break;
            case "carsharingStation":
                type = 10;
                break;
            default:
                type = 11;
                break;
        }
        final JsonObject p = point(type, s.id, s.name, s.lat, s.lon);
        if (type == 6 || type == 7 || type == 8) {
            p.add("vehicle", vehicle(s));
        }
        if (type == 8 || type == 10 || type == 11) {
            final JsonObject info = new JsonObject();
            info.addProperty("providerCode", s.provider);
            info.addProperty("stationId", s.stationNumber);
            info.addProperty("name", s.name);
            if (s.phone != null) {
                info.addProperty("phone", s.phone);
            }
            if (s.openings != null) {
                info.addProperty("openings", s.openings);
            }
            final JsonArray vehicles = new JsonArray();
            if (type == 10) {
                for (Network.Vehicle car : s.vehicles) {
                    final JsonObject v = new JsonObject();
                    v.addProperty("type", 5);
                    v.addProperty("providerCode", s.provider);
                    v.addProperty("vehicleId", car.id);
                    v.addProperty("carModel", car.model);
                    v.addProperty("licensePlate", car.plate);
                    v.addProperty("carCategory", car.category);
                    v.addProperty("fuelType", car.fuel);
                    vehicles.add(v);
                }
            } else if (type == 11) {
                for (String bike : s.bikes) {
                    final JsonObject v = new JsonObject();
                    v.addProperty("type", 4);
                    v.addProperty("providerCode", s.provider);
                    v.addProperty("vehicleId", bike);
                    v.addProperty("name", bike);
                    vehicles.add(v);
                }
            }
            info.addProperty("vehicleCount", vehicles.size());
            info.add("vehicles", vehicles);
            p.add("info", info);
        }
        return p;
    }

    JsonObject surroundingPoints(JsonObject env) {
        final JsonObject req = obj(env, "surroundingPoints");
        final JsonObject box = obj(req, "searchBox");
        final JsonObject tl = obj(box, "topLeft"), br = obj(box, "bottomRight");
        if (tl == null || br == null) {
            throw new Fault(BAD_REQUEST, "searchBox missing", "The request could not be handled.");
        }
        final double lat1 = tl.get("latitude").getAsDouble(), lat2 = br.get("latitude").getAsDouble();
        final double lon1 = tl.get("longitude").getAsDouble(), lon2 = br.get("longitude").getAsDouble();
        // which providers of which domains are asked for; none named means all
        final java.util.Map<Integer, Set<Integer>> asked = new java.util.HashMap<>();
        final JsonObject cfg = obj(env, "requestConfig");
        if (cfg != null && cfg.has("domains") && cfg.get("domains").isJsonArray()) {
            for (JsonElement d : cfg.getAsJsonArray("domains")) {
                final JsonObject dom = d.getAsJsonObject();
                final Set<Integer> codes = new HashSet<>();
                for (String c : strings(dom.get("providerCodes"))) {
                    codes.add((int) Double.parseDouble(c));
                }
                asked.put(dom.get("domain").getAsInt(), codes);
            }
        }
        final JsonArray points = new JsonArray();
        for (Network.Sharing s : net.sharing) {
            final Set<Integer> codes = asked.get(domainOf(s));
            final boolean wanted = asked.isEmpty() || codes != null && (codes.isEmpty() || codes.contains(s.provider));
            if (wanted && s.lat >= Math.min(lat1, lat2) && s.lat <= Math.max(lat1, lat2)
                    && s.lon >= Math.min(lon1, lon2) && s.lon <= Math.max(lon1, lon2)) {
                points.add(sharingPoint(s));
            }
        }
        final JsonObject result = new JsonObject();
        result.add("searchBox", box);
        if (req.has("desiredDatetime")) {
            result.add("desiredDatetime", req.get("desiredDatetime"));
        }
        result.add("type", req.has("type") ? req.get("type") : new JsonPrimitive(0));
        result.add("surroundingPoints", points);
        final JsonObject reply = new JsonObject();
        reply.add("surroundingPoints", result);
        return reply;
    }
}
