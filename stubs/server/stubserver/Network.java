// Stands in for the transit operator's network behind the FiffiServerList servers: the made-up
// network of network.json and reports.json (stations, lines with a timed service pattern,
// streets, POIs, sharing points, reports) and what the servers compute from it: the trips of a
// day, connections with earliest arrival (or latest departure) and changes, departures at a
// station, and names matched to points.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Network {

    static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    static final long INF = Long.MAX_VALUE / 4;
    /** Stations this close to a point are reached on foot. */
    static final double ACCESS_RADIUS = 1000;
    /** Start and destination this close are also offered as a walk. */
    static final double WALK_ONLY_RADIUS = 1500;

    // ------------------------------------------------------------------ data (as in the json files)

    static final class Station {
        String id, name;
        double lat, lon;
        int priority, zoomLevel, bikeAndRide = -1, parkAndRide = -1, stepFree = -1, elevator;
        String[] aliases = {};
        transient int index;
    }

    static final class Line {
        String name, vehicleType, color, textColor, first, last;
        int vehicleCode, headway;
        String[] stops;
        int[] minutes;
    }

    static final class Street {
        String id, name;
        double[] from, to;
        int numbers;
    }

    static final class Poi {
        String id, name;
        double lat, lon;
    }

    static final class Vehicle {
        String id, model, plate, category, fuel, fuelLevel;
    }

    static final class Sharing {
        String id, kind, name, stationNumber, phone, openings;
        int provider;
        double lat, lon;
        Vehicle[] vehicles = {};
        String[] bikes = {};
    }

    static final class Link {
        String text, url;
    }

    static final class Report {
        String id, headline, message;
        boolean important;
        String[] lines = {}, closedStops = {};
        int delayMinutes, beginDays, endDays;
        Link[] links = {};
    }

    static final class Reports {
        Report[] news = {}, live = {}, deviations = {};
    }

    private static final class Data {
        String region;
        double walkMetersPerMinute;
        Station[] stations;
        Line[] lines;
        Street[] streets;
        Poi[] pois;
        Sharing[] sharing;
    }

    final String region;
    final double walkSpeed;
    final List<Station> stations;
    final List<Line> lines;
    final List<Street> streets;
    final List<Poi> pois;
    final List<Sharing> sharing;
    final Reports reports;
    private final Map<String, Station> stationsById = new HashMap<>();
    private final Map<String, Line> linesByName = new HashMap<>();

    static Network load() throws IOException {
        final Gson gson = new Gson();
        return new Network(gson.fromJson(read("network.json"), Data.class), gson.fromJson(read("reports.json"), Reports.class));
    }

    static String read(String name) throws IOException {
        try (InputStream in = Network.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing data file stubserver/" + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private Network(Data d, Reports reports) {
        this.region = d.region;
        this.walkSpeed = d.walkMetersPerMinute;
        this.stations = Arrays.asList(d.stations);
        this.lines = Arrays.asList(d.lines);
        this.streets = Arrays.asList(d.streets);
        this.pois = Arrays.asList(d.pois);
        this.sharing = Arrays.asList(d.sharing);
        this.reports = reports;
        for (int i = 0; i < d.stations.length; i++) {
            d.stations[i].index = i;
            stationsById.put(d.stations[i].id, d.stations[i]);
        }
        for (Line l : d.lines) {
            linesByName.put(l.name, l);
        }
    }

    Station station(String id) {
        return stationsById.get(id);
    }

    Line line(String name) {
        return linesByName.get(name);
    }

    // ------------------------------------------------------------------ time

    /** Wall-clock minutes since 1970-01-01T00:00, the unit of all times here. */
    static long minutes(LocalDateTime t) {
        return t.toEpochSecond(ZoneOffset.UTC) / 60;
    }

    static LocalDateTime dateTime(long minutes) {
        return LocalDateTime.ofEpochSecond(minutes * 60, 0, ZoneOffset.UTC);
    }

    static String format(long minutes) {
        return DATETIME.format(dateTime(minutes));
    }

    private static int clock(String hhmm) {
        final String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** A report's validity: from the start of today + beginDays to the end of today + endDays. */
    static boolean activeOn(Report r, LocalDate day) {
        final LocalDate today = LocalDate.now();
        return !day.isBefore(today.plusDays(r.beginDays)) && !day.isAfter(today.plusDays(r.endDays));
    }

    /** Not yet over: its last day is today or later. */
    static boolean isCurrent(Report r) {
        return r.endDays >= 0;
    }

    /** Delay of a line from the live reports, in minutes. */
    int delayOf(Line line) {
        int delay = 0;
        for (Report r : reports.live) {
            if (Arrays.asList(r.lines).contains(line.name)) {
                delay = Math.max(delay, r.delayMinutes);
            }
        }
        return delay;
    }

    List<Report> reportsFor(Line line) {
        final List<Report> result = new ArrayList<>();
        for (Report r : reports.live) {
            if (Arrays.asList(r.lines).contains(line.name)) {
                result.add(r);
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ the trips of a day

    /** One journey of a vehicle along a line. */
    static final class Run {
        Line line;
        String id;
        int dir, index;
        int[] stops;
        long[] sched;
        int delay;

        long time(int seq) {
            return sched[seq] + delay;
        }

        Station terminus(Network n) {
            return n.stations.get(stops[stops.length - 1]);
        }
    }

    /** A vehicle going from one stop to the next. */
    static final class Conn {
        final int run, seq, from, to;
        final long dep, arr;
        final Conn orig;

        Conn(int run, int seq, int from, int to, long dep, long arr, Conn orig) {
            this.run = run;
            this.seq = seq;
            this.from = from;
            this.to = to;
            this.dep = dep;
            this.arr = arr;
            this.orig = orig;
        }
    }

    /** The runs of one service day; line closures of the schedule deviation reports apply. */
    List<Run> runsOf(LocalDate day) {
        final List<Run> result = new ArrayList<>();
        final long base = day.toEpochDay() * 1440;
        for (Line line : lines) {
            final Set<String> closed = new HashSet<>();
            for (Report r : reports.deviations) {
                if (Arrays.asList(r.lines).contains(line.name) && activeOn(r, day)) {
                    closed.addAll(Arrays.asList(r.closedStops));
                }
            }
            final int n = line.stops.length;
            for (int dir = 0; dir < 2; dir++) {
                final List<Integer> stops = new ArrayList<>();
                final List<Integer> offsets = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    final int k = dir == 0 ? i : n - 1 - i;
                    if (!closed.contains(line.stops[k])) {
                        stops.add(station(line.stops[k]).index);
                        offsets.add(dir == 0 ? line.minutes[k] : line.minutes[n - 1] - line.minutes[k]);
                    }
                }
                if (stops.size() < 2) {
                    continue;
                }
                for (int t = clock(line.first); t <= clock(line.last); t += line.headway) {
                    final Run run = new Run();
                    run.line = line;
                    run.dir = dir;
                    run.id = line.name + "-" + dir + "-" + day + "-" + String.format(Locale.US, "%02d%02d", t / 60, t % 60);
                    run.stops = new int[stops.size()];
                    run.sched = new long[stops.size()];
                    for (int i = 0; i < stops.size(); i++) {
                        run.stops[i] = stops.get(i);
                        run.sched[i] = base + t + offsets.get(i);
                    }
                    run.delay = delayOf(line);
                    result.add(run);
                }
            }
        }
        return result;
    }

    /** Search options, from the request's adjustments. */
    static final class Options {
        Set<String> types; // null: all
        int maxLegs = 4;
        int change = 2;
        boolean stepFree;
    }

    /** All runs and connections of the days around a time, in both time directions. */
    final class Timetable {
        final List<Run> runs = new ArrayList<>();
        final List<Conn> forward = new ArrayList<>();
        final List<Conn> backward = new ArrayList<>();

        Timetable(long time, Options o) {
            final LocalDate day = dateTime(time).toLocalDate();
            for (int d = -1; d <= 1; d++) {
                for (Run r : runsOf(day.plusDays(d))) {
                    if (o.types == null || o.types.contains(r.line.vehicleType)) {
                        r.index = runs.size();
                        runs.add(r);
                        for (int i = 0; i + 1 < r.stops.length; i++) {
                            final Conn c = new Conn(r.index, i, r.stops[i], r.stops[i + 1], r.time(i), r.time(i + 1), null);
                            forward.add(c);
                            // the same connection with time running backwards, for latest departures
                            backward.add(new Conn(r.index, i, c.to, c.from, -c.arr, -c.dep, c));
                        }
                    }
                }
            }
            final Comparator<Conn> byDep = Comparator.comparingLong(c -> c.dep);
            forward.sort(byDep);
            backward.sort(byDep);
        }
    }

    // ------------------------------------------------------------------ places

    /** A start, via or destination: a point and the stations reached from it on foot. */
    static final class Endpoint {
        final Object point; // what the answer names it with (a json point)
        final double lat, lon;
        final Station station; // when it is a station
        final Map<Integer, Integer> access = new LinkedHashMap<>(); // station index -> walking minutes

        Endpoint(Object point, double lat, double lon, Station station) {
            this.point = point;
            this.lat = lat;
            this.lon = lon;
            this.station = station;
        }
    }

    Endpoint atStation(Object point, Station s) {
        final Endpoint e = new Endpoint(point, s.lat, s.lon, s);
        e.access.put(s.index, 0);
        return e;
    }

    Endpoint atPosition(Object point, double lat, double lon) {
        final Endpoint e = new Endpoint(point, lat, lon, null);
        for (Station s : nearby(lat, lon, ACCESS_RADIUS)) {
            e.access.put(s.index, walkMinutes(distance(lat, lon, s.lat, s.lon)));
        }
        if (e.access.isEmpty()) {
            final List<Station> near = nearby(lat, lon, 2.5 * ACCESS_RADIUS);
            if (!near.isEmpty()) {
                final Station s = near.get(0);
                e.access.put(s.index, walkMinutes(distance(lat, lon, s.lat, s.lon)));
            }
        }
        return e;
    }

    /** Stations within a radius, nearest first. */
    List<Station> nearby(double lat, double lon, double radius) {
        final List<Station> result = new ArrayList<>();
        for (Station s : stations) {
            if (distance(lat, lon, s.lat, s.lon) <= radius) {
                result.add(s);
            }
        }
        result.sort(Comparator.comparingDouble(s -> distance(lat, lon, s.lat, s.lon)));
        return result;
    }

    /** Metres between two positions. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        final double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        final double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        final double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Walking minutes for a straight-line distance (paths are a fifth longer). */
    int walkMinutes(double meters) {
        return Math.max(1, (int) Math.ceil(meters * 1.2 / walkSpeed));
    }

    /** Position of a house number along its street; number 0 is the middle of the street. */
    static double[] position(Street s, int number) {
        final double f = number <= 0 || s.numbers <= 1 ? 0.5 : (number - 1) / (double) (s.numbers - 1);
        return new double[] { s.from[0] + f * (s.to[0] - s.from[0]), s.from[1] + f * (s.to[1] - s.from[1]) };
    }

    /** Lower case, umlauts spelled out, only letters and digits, single spaces. */
    static String normalize(String s) {
        String n = s.toLowerCase(Locale.GERMAN).replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("ß", "ss");
        n = n.replaceAll("[^a-z0-9]+", " ").trim();
        return n;
    }

    /** A name matched to a query: 0 equal, 1 starts with it, 2 contains every word, -1 no match. */
    static int score(String name, String query) {
        final String n = normalize(name), q = normalize(query);
        if (q.isEmpty()) {
            return -1;
        }
        if (n.equals(q)) {
            return 0;
        }
        if (n.startsWith(q)) {
            return 1;
        }
        for (String word : q.split(" ")) {
            if (!n.contains(word)) {
                return -1;
            }
        }
        return 2;
    }

    /** A place that matches a name. */
    static final class Match {
        final int score;
        final String name;
        final Station station;
        final Street street;
        final int number;
        final Poi poi;

        Match(int score, String name, Station station, Street street, int number, Poi poi) {
            this.score = score;
            this.name = name;
            this.station = station;
            this.street = street;
            this.number = number;
            this.poi = poi;
        }
    }

    /**
     * Places whose name matches the query: stations (also by alias), and unless stationsOnly,
     * street addresses (a trailing number is the house number) and POIs. Best matches first.
     */
    List<Match> match(String query, boolean stationsOnly) {
        // the region's name (as in "Zentrum, Augsburg") does not tell places apart
        final List<String> words = new ArrayList<>(Arrays.asList(normalize(query).split(" ")));
        words.remove(normalize(region));
        final String q = String.join(" ", words);
        final List<Match> result = new ArrayList<>();
        for (Station s : stations) {
            int best = score(s.name, q);
            for (String alias : s.aliases) {
                final int a = score(alias, q);
                if (a >= 0 && (best < 0 || a < best)) {
                    best = a;
                }
            }
            if (best >= 0) {
                result.add(new Match(best, s.name, s, null, 0, null));
            }
        }
        if (!stationsOnly) {
            // "Lindenweg 12, 86150 Augsburg": the words before the first number name the street
            int i = 0;
            while (i < words.size() && !words.get(i).matches("\\d+")) {
                i++;
            }
            final String streetPart = String.join(" ", words.subList(0, i));
            final int number = i < words.size() ? Integer.parseInt(words.get(i)) : 0;
            for (Street s : streets) {
                final int sc = score(s.name, streetPart);
                if (sc >= 0 && number <= s.numbers) {
                    result.add(new Match(sc, number > 0 ? s.name + " " + number : s.name, null, s, number, null));
                }
            }
            for (Poi p : pois) {
                final int sc = score(p.name, q);
                if (sc >= 0) {
                    result.add(new Match(sc, p.name, null, null, 0, p));
                }
            }
        }
        result.sort(Comparator.<Match>comparingInt(x -> x.score).thenComparing(x -> x.name));
        return result.size() > 20 ? result.subList(0, 20) : result;
    }

    Street street(String id) {
        for (Street s : streets) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    Poi poi(String id) {
        for (Poi p : pois) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    Sharing sharing(String id) {
        for (Sharing s : sharing) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ journeys

    /** A part of a journey: a ride on a run from stop index from to stop index to, or a walk. */
    static final class Segment {
        Run run;
        int from, to;
        Object walkFrom, walkTo; // json points of a walk
        double[] walkPath;       // lat, lon, lat, lon of a walk
        long dep, arr;

        boolean isWalk() {
            return run == null;
        }
    }

    static final class Journey {
        final List<Segment> segments = new ArrayList<>();

        long leave() {
            return segments.get(0).dep;
        }

        long arrive() {
            return segments.get(segments.size() - 1).arr;
        }

        int rides() {
            int n = 0;
            for (Segment s : segments) {
                n += s.isWalk() ? 0 : 1;
            }
            return n;
        }
    }

    /** The rides a connection scan found, with the stations where the journey boards and leaves. */
    private static final class Found {
        final List<int[]> legs = new ArrayList<>(); // (board conn, alight conn) as scanned
        long value;
    }

    /**
     * Connection scan in rounds: round k holds the earliest arrival at every station with at most
     * k rides. A run is boarded where a traveller is ready in time (after the change time when he
     * came by another vehicle) and ridden on from there.
     */
    private Found scan(Timetable tt, List<Conn> conns, Map<Integer, Long> sources, Map<Integer, Integer> targets, Options o, long horizon) {
        final int n = stations.size(), rounds = o.maxLegs;
        final long[][] arr = new long[rounds + 1][n];
        final boolean[][] byVehicle = new boolean[rounds + 1][n];
        final int[][] board = new int[rounds + 1][n], alight = new int[rounds + 1][n];
        for (int k = 0; k <= rounds; k++) {
            Arrays.fill(arr[k], INF);
            Arrays.fill(board[k], -1);
            Arrays.fill(alight[k], -1);
        }
        long t0 = INF;
        for (Map.Entry<Integer, Long> e : sources.entrySet()) {
            if (stepOk(e.getKey(), o) && e.getValue() < arr[0][e.getKey()]) {
                arr[0][e.getKey()] = e.getValue();
                t0 = Math.min(t0, e.getValue());
            }
        }
        if (t0 == INF) {
            return null;
        }
        int first = 0;
        while (first < conns.size() && conns.get(first).dep < t0) {
            first++;
        }
        int used = 0;
        for (int k = 1; k <= rounds; k++) {
            System.arraycopy(arr[k - 1], 0, arr[k], 0, n);
            System.arraycopy(byVehicle[k - 1], 0, byVehicle[k], 0, n);
            System.arraycopy(board[k - 1], 0, board[k], 0, n);
            System.arraycopy(alight[k - 1], 0, alight[k], 0, n);
            final int[] boarded = new int[tt.runs.size()];
            Arrays.fill(boarded, -1);
            boolean improved = false;
            for (int i = first; i < conns.size(); i++) {
                final Conn c = conns.get(i);
                if (c.dep > horizon) {
                    break;
                }
                if (boarded[c.run] < 0) {
                    final long ready = arr[k - 1][c.from];
                    if (ready < INF && stepOk(c.from, o) && ready + (byVehicle[k - 1][c.from] ? o.change : 0) <= c.dep) {
                        boarded[c.run] = i;
                    }
                }
                if (boarded[c.run] >= 0 && c.arr < arr[k][c.to] && stepOk(c.to, o)) {
                    arr[k][c.to] = c.arr;
                    byVehicle[k][c.to] = true;
                    board[k][c.to] = boarded[c.run];
                    alight[k][c.to] = i;
                    improved = true;
                }
            }
            used = k;
            if (!improved) {
                break;
            }
        }
        int bestK = -1, bestStation = -1;
        long best = INF;
        for (int k = 1; k <= used; k++) {
            for (Map.Entry<Integer, Integer> e : targets.entrySet()) {
                final int s = e.getKey();
                if (alight[k][s] >= 0 && arr[k][s] + e.getValue() < best) {
                    best = arr[k][s] + e.getValue();
                    bestK = k;
                    bestStation = s;
                }
            }
        }
        if (bestK < 0) {
            return null;
        }
        final Found f = new Found();
        f.value = best;
        int k = bestK, s = bestStation;
        while (k > 0 && alight[k][s] >= 0) {
            final int b = board[k][s];
            f.legs.add(0, new int[] { b, alight[k][s] });
            s = conns.get(b).from;
            k--;
        }
        return f;
    }

    private boolean stepOk(int station, Options o) {
        return !o.stepFree || stations.get(station).stepFree == 1;
    }

    /** Earliest arrival leaving origin at time t or later. */
    Journey earliest(Timetable tt, Endpoint origin, Endpoint dest, long t, Options o) {
        final Map<Integer, Long> sources = new HashMap<>();
        for (Map.Entry<Integer, Integer> e : origin.access.entrySet()) {
            sources.put(e.getKey(), t + e.getValue());
        }
        final Found f = scan(tt, tt.forward, sources, dest.access, o, t + 1440);
        if (f == null) {
            return null;
        }
        final List<Segment> rides = new ArrayList<>();
        for (int[] leg : f.legs) {
            final Conn b = tt.forward.get(leg[0]), a = tt.forward.get(leg[1]);
            rides.add(ride(tt.runs.get(b.run), b.seq, a.seq + 1));
        }
        return journey(origin, dest, rides);
    }

    /** Latest departure arriving at time t or earlier: the scan with time running backwards. */
    Journey latest(Timetable tt, Endpoint origin, Endpoint dest, long t, Options o) {
        final Map<Integer, Long> sources = new HashMap<>();
        for (Map.Entry<Integer, Integer> e : dest.access.entrySet()) {
            sources.put(e.getKey(), -t + e.getValue());
        }
        final Found f = scan(tt, tt.backward, sources, origin.access, o, -t + 1440);
        if (f == null) {
            return null;
        }
        final List<Segment> rides = new ArrayList<>();
        for (int[] leg : f.legs) {
            // backwards, the ride is boarded at its last stop and left at its first
            final Conn last = tt.backward.get(leg[0]).orig, first = tt.backward.get(leg[1]).orig;
            rides.add(0, ride(tt.runs.get(first.run), first.seq, last.seq + 1));
        }
        return journey(origin, dest, rides);
    }

    private static Segment ride(Run run, int from, int to) {
        final Segment s = new Segment();
        s.run = run;
        s.from = from;
        s.to = to;
        s.dep = run.time(from);
        s.arr = run.time(to);
        return s;
    }

    /** Adds the walks from the origin to the first stop and from the last stop to the destination. */
    private Journey journey(Endpoint origin, Endpoint dest, List<Segment> rides) {
        final Journey j = new Journey();
        final Segment first = rides.get(0), last = rides.get(rides.size() - 1);
        final Station board = stations.get(first.run.stops[first.from]);
        final Station leave = stations.get(last.run.stops[last.to]);
        if (origin.station != board) {
            j.segments.add(walk(origin.point, origin.lat, origin.lon, board, board.lat, board.lon, first.dep - origin.access.get(board.index), first.dep));
        }
        j.segments.addAll(rides);
        if (dest.station != leave) {
            j.segments.add(walk(leave, leave.lat, leave.lon, dest.point, dest.lat, dest.lon, last.arr, last.arr + dest.access.get(leave.index)));
        }
        return j;
    }

    private static Segment walk(Object from, double lat1, double lon1, Object to, double lat2, double lon2, long dep, long arr) {
        final Segment s = new Segment();
        s.walkFrom = from;
        s.walkTo = to;
        s.walkPath = new double[] { lat1, lon1, lat2, lon2 };
        s.dep = dep;
        s.arr = arr;
        return s;
    }

    /** The best journey for a time: earliest arrival and then the latest departure for it, or the reverse. */
    Journey best(Timetable tt, Endpoint origin, Endpoint dest, long time, boolean arriving, Options o) {
        if (!arriving) {
            final Journey j = earliest(tt, origin, dest, time, o);
            final Journey tight = j == null ? null : latest(tt, origin, dest, j.arrive(), o);
            return tight != null && tight.leave() >= time ? tight : j;
        }
        final Journey j = latest(tt, origin, dest, time, o);
        final Journey tight = j == null ? null : earliest(tt, origin, dest, j.leave(), o);
        return tight != null && tight.arrive() <= time ? tight : j;
    }

    /** Start to destination, through the via point if there is one. */
    Journey best(Timetable tt, Endpoint origin, Endpoint via, Endpoint dest, long time, boolean arriving, Options o) {
        if (via == null) {
            return best(tt, origin, dest, time, arriving, o);
        }
        final int change = via.station != null ? o.change : 0;
        final Journey a, b;
        if (!arriving) {
            a = best(tt, origin, via, time, false, o);
            b = a == null ? null : best(tt, via, dest, a.arrive() + change, false, o);
        } else {
            b = best(tt, via, dest, time, true, o);
            a = b == null ? null : best(tt, origin, via, b.leave() - change, true, o);
        }
        if (a == null || b == null) {
            return null;
        }
        final Journey j = new Journey();
        j.segments.addAll(a.segments);
        j.segments.addAll(b.segments);
        return j;
    }

    /** Up to count journeys from the asked time on (or, arriving, up to it), in time order. */
    List<Journey> journeys(Endpoint origin, Endpoint via, Endpoint dest, long time, boolean arriving, Options o, int count) {
        final Timetable tt = new Timetable(time, o);
        final List<Journey> result = new ArrayList<>();
        long t = time;
        for (int i = 0; i < count; i++) {
            final Journey j = best(tt, origin, via, dest, t, arriving, o);
            if (j == null) {
                break;
            }
            result.add(j);
            t = arriving ? j.arrive() - 1 : j.leave() + 1;
        }
        final double d = distance(origin.lat, origin.lon, dest.lat, dest.lon);
        if (via == null && d <= WALK_ONLY_RADIUS && origin.station != dest.station) {
            final int minutes = walkMinutes(d);
            final long dep = arriving ? time - minutes : time;
            result.add(walkJourney(origin, dest, dep, minutes));
        }
        result.sort(Comparator.comparingLong(Journey::leave));
        return result;
    }

    private Journey walkJourney(Endpoint origin, Endpoint dest, long dep, int minutes) {
        final Journey j = new Journey();
        j.segments.add(walk(origin.point, origin.lat, origin.lon, dest.point, dest.lat, dest.lon, dep, dep + minutes));
        return j;
    }

    // ------------------------------------------------------------------ departures

    /** A run leaving a station: the run and the index of the station in it. */
    static final class Departure {
        final Run run;
        final int seq;

        Departure(Run run, int seq) {
            this.run = run;
            this.seq = seq;
        }
    }

    /** Runs leaving the station from time t on (within six hours), by expected time. */
    List<Departure> departures(Station s, long t, Options o, int max) {
        final List<Departure> result = new ArrayList<>();
        final LocalDate day = dateTime(t).toLocalDate();
        for (int d = -1; d <= 1; d++) {
            for (Run r : runsOf(day.plusDays(d))) {
                if (o.types != null && !o.types.contains(r.line.vehicleType)) {
                    continue;
                }
                for (int i = 0; i + 1 < r.stops.length; i++) {
                    if (r.stops[i] == s.index && r.time(i) >= t && r.time(i) < t + 360) {
                        result.add(new Departure(r, i));
                    }
                }
            }
        }
        result.sort(Comparator.<Departure>comparingLong(x -> x.run.time(x.seq)).thenComparing(x -> x.run.line.name));
        return result.size() > max ? new ArrayList<>(result.subList(0, max)) : result;
    }

    /** Lines that serve a station. */
    List<Line> linesAt(Station s) {
        final List<Line> result = new ArrayList<>();
        for (Line l : lines) {
            if (Arrays.asList(l.stops).contains(s.id)) {
                result.add(l);
            }
        }
        return result;
    }
}
