package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.util.LruCache;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.android.fahrinfo.foundation.fiLine;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Verwaltet die Punkt Datenbank.
 */
public class PointDatabase  {

    private static String logTag = PointDatabase.class.getSimpleName();

    /**
     * Shared marker for "point looked up but not found", because the cache cannot hold null values
     * and get() returns null for a miss. It is compared by identity only.
     */
    private static final Object nullMarker = new NullObject();
    private static final PointDatabase instance = new PointDatabase();
    private SQLiteDatabase database;
    /**
     * Holds up to 64 points from getPoint, keyed by type and public id, including cached misses.
     */
    private final LruCache<String, Object> pointCache = new LruCache<String, Object>(64);
    /**
     * Cleared by reset() so the column check runs again against the reopened database.
     */
    private boolean schemaChecked = false;
    private boolean hasLayerColumn = false;


    /**
     * Privater Konstruktor.
     */
    private PointDatabase() {
    }

    /**
     * Gibt die Singleton Instanz zurück.
     * @return Instanz.
     */
    public static PointDatabase getInstance() {
        return instance;
    }

    /**
     * Gibt eine geeignete Datenbank Instanz zurück.
     * @return Datenbank Instanz.
     * @throws ResourceException Falls die Datenbank nicht geöffnet werden kann.
     */
    private SQLiteDatabase getDatabase()
            throws ResourceException {
        // Reopens only when no handle exists or the previous one was closed; otherwise the open
        // instance is reused.
        SQLiteDatabase db = database;
        if (db == null || !db.isOpen()) {
            db = ResourceManager.getInstance().openDatabase();
            database = db;
        }
        return db;
    }

    /**
     * Sucht pauschal nach Adressen mit dem Gegebenen String.
     * @param query Suchbegriff.
     */
    public final Cursor searchByName(String query) {
        final long start = System.currentTimeMillis();
        // Runs before the length check so the schema is probed even for rejected queries. It needs
        // an already opened database, so before the first getDatabase call hasLayerColumn stays
        // false.
        detectLayerColumns();

        // Fehler bei zu kurzer Eingabe.
        if (query == null || query.length() < 3) {
            return null;
        }

        // Lowercased with Locale.US so the result does not depend on the device language.
        query = query.toLowerCase(Locale.US);

        // Wir suchen nur nach den ersten drei Buchstaben eines Tokens, da Worte
        // dazwischen eventuell falsch geschrieben worden sein können, und wir
        // möchten Suchbegriffe evt. erst länger werden lassen.
        String[] tokens = query.split(" ");
        String searchToken = null;
        for (String token : tokens) {
            if (token != null && token.length() >= 3) {
                // Only the first token of at least three characters is used for the index lookup,
                // cut to three letters. Example: "alexanderplatz berlin" gives "ale". Umlauts are
                // not replaced here.
                searchToken = token.substring(0, 3);
                break;
            }
        }
        // Input such as "ab cd ef" passes the length check but has no token of three letters, so
        // there is no search.
        if (searchToken == null) {
            return null;
        }

        // SQL Query bauen.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT 'db_'||p.id as _id, p.* FROM token t")
            .append(" LEFT JOIN point_token pt ON pt.token_id = t.id")
            .append(" LEFT JOIN point p ON p.id = pt.point_id")
            .append(" WHERE t.token = ? AND p.type IN (0, 5, 2)");

        // Argumente beginnen mit Suchtoken.
        ArrayList<String> queryArgs = new ArrayList<String>(20);
        queryArgs.add(searchToken);

        // Suche innerhalb des Suchbegriffs anhand aller Worte.
        if (query.length() > 3) {
            for (String token : tokens) {
                token = token.toLowerCase(Locale.US);
                token = token.replace("ä", "ae").replace("ö", "oe");
                token = token.replace("ü", "ue").replace("ß", "ss");
                sb.append(" AND (p.searchstring LIKE ?)");
                queryArgs.add("%" + token + "%");
            }
        }

        // Sortierung nach Priorität. Höherpriorisierte Objekte in der Selben
        // Ebene stehen zuerst.
        sb.append(" ORDER BY p.priority DESC");

        // Sortierung nach Ebene.
        if (hasLayerColumn) {
            // Keeps each parent and its children together: rows sort by parent_id, or by their own
            // point_id when they have no parent, and the parent row comes first within the group.
            sb.append(", ifnull(p.parent_id, p.point_id)")
                .append(", p.parent_id IS NULL DESC");
        }

        String[] queryArgsArray = queryArgs.toArray(new String[queryArgs.size()]);
        Cursor result = null;
        try {
            SQLiteDatabase db = getDatabase();
            if (db != null) {
                // The cursor is returned open and the caller must close it. Null means too short
                // input or a failed query.
                result = db.rawQuery(sb.toString(), queryArgsArray);
            }
        }
        catch (Exception ex) {
            LogUtil.warn(logTag, ex);
        }
        return result;
    }

    /**
     * Ermittelt alle Linien mit Metadaten, die zu einer Station gehören.
     * @param id Datenbank ID der Station.
     * @return Liniendaten. Niemals <tt>null</tt>.
     */
    public final List<fiLine> getLinesForPoint(int id) {
        List<fiLine> result = null;
        String[] selectionArgs = new String[] {
                Integer.toString(id)
        };
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            if (db != null) {
                cursor = db.rawQuery("SELECT l.* FROM point_line pl LEFT JOIN line l ON l.id = pl.line_id WHERE pl.point_id = ?", selectionArgs);
                // moveToNext on a fresh cursor moves to the first row, so an empty result leaves
                // result null and an empty list is returned below.
                if (cursor.moveToNext()) {
                    result = new ArrayList<fiLine>(cursor.getCount());
                    do {
                        fiLine line = new fiLine();
                        line.setName(cursor.getString(cursor.getColumnIndex("name")));
                        line.setVehicleType(cursor.getString(cursor.getColumnIndex("vehicle_type")));
                        line.setVehicleCode(cursor.getInt(cursor.getColumnIndex("vehicle_code")));
                        result.add(line);
                    }
                    while (cursor.moveToNext());
                }
            }
        }
        catch (Exception ex) {
            LogUtil.warn(logTag, ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (result == null) {
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * Ermittelt alle Punkte innerhalb eines bestimmten Umkreis um einen bestimmten Punkt.
     * @param lat Breitengrad.
     * @param lon Laengengrad.
     * @param radius Radius.
     * @param maxResults Maximale Anzahl an ergebnissen.
     * @param type Zu suchender Typ. Wenn >= 0, wird dieser in der DB Query beachtet, sonst nicht.
     * @return Niemals <tt>null</tt>, leere Liste bei Fehler oder Unterbrechung des Threads.
     */
    public final List<fiSQLiteStationPoint> getPointsNearby(double lat, double lon, double radius,
            int maxResults, int type) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("SELECT * FROM point WHERE ");

        double[] latlon = new double[2];
        // Bounding box from four destination points at bearings 0, 90, 180 and 270 degrees. North
        // and south give the latitude limits, east and west give the longitude limits.
        GeoUtils.computeDestination(lat, lon, radius, 0.0, latlon);
        double latMax = latlon[0];
        GeoUtils.computeDestination(lat, lon, radius, 90.0, latlon);
        double lonMax = latlon[1];
        GeoUtils.computeDestination(lat, lon, radius, 180.0, latlon);
        double latMin = latlon[0];
        GeoUtils.computeDestination(lat, lon, radius, 270.0, latlon);
        double lonMin = latlon[1];

        if(type >= 0)
            sb.append("type = " + type + " AND ");

        // Locale.US forces a decimal point, because a locale with decimal commas would produce
        // invalid SQL.
        sb.append(String.format(Locale.US,
                "latitude > %.8f AND latitude < %.8f AND longitude > %.8f AND longitude < %.8f",
                latMin, latMax, lonMin, lonMax));

        sb.append(" ORDER BY priority DESC") // Sortierung nach Priorität.
            .append(" LIMIT ").append(maxResults * 5 / 3);
        Cursor cursor = null;
        List<fiSQLiteStationPoint> result;
        try {
            long t0 = SystemClock.uptimeMillis();

            String sql = sb.toString();

            cursor = getDatabase().rawQuery(sql, null);
            List<fiSQLiteStationPoint> unfiltered = readPoints(cursor);
            result = GeoUtils.filterNearest(unfiltered, lat, lon, radius, maxResults);
        }
        catch (Exception ex) {
            // This also catches InterruptedException from readPoints, so an interrupted thread
            // gets an empty list.
            LogUtil.warn(logTag, ex);
            result = Collections.emptyList();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Ermittelt eine Liste von Punkten innerhalb eines bestimmten Bereichs.
     * @param latMin Suchbereich-Anfang Breitengrad (Süd).
     * @param lonMin Suchbereich-Grenze Laengengrad.
     * @param latMax Suchbereich-Ende Breitengrad (Nord).
     * @param lonMax Suchbereich-Grenze Laengengrad.
     * @param zoomedOut Nur "gezoomte" Punkte (in verkleinerten Karten sichtbare Punkte).
     * @param filters Mindestens ein Filter welchen der Punkt unterliegen muss. Eine leere Liste ergibt keine Punkte.
     * @return Niemals <tt>null</tt>, leere Liste bei Fehler oder Unterbrechung des Threads.
     */
    public final List<fiSQLiteStationPoint> getPointsInBounds(
        double latMin, double lonMin, double latMax, double lonMax,
        boolean zoomedOut, String[] filters) {
        List<fiSQLiteStationPoint> result = Collections.emptyList();

        // Bereichsgrenzen ordnen.
        if (filters.length == 0) {
            return result;
        }
        // Afterwards latMin is always the smaller latitude.
        if (!(latMin < latMax)) {
            double temp = latMin;
            latMin = latMax;
            latMax = temp;
        }
        // Afterwards lonMin holds the larger longitude and lonMax the smaller one. The longitude
        // conditions below are written to match this order.
        if (!(lonMin > lonMax)) {
            double temp = lonMin;
            lonMin = lonMax;
            lonMax = temp;
        }

        // Selektion bauen.
        StringBuilder selection = new StringBuilder();

        // Layer Filter.
        selection.append("(");
        String[] filterArgs = null;
        boolean haveSelection = false;
        detectLayerColumns();
        if (hasLayerColumn) {
            // One placeholder per filter. The trailing comma is then cut off, for example "layer
            // IN (?,?)" for two filters.
            selection.append("layer IN (");
            for (int i = 0; i < filters.length; i++) {
                selection.append("?,");
            }
            selection.setLength(selection.length() - 1);
            selection.append(")");
            filterArgs = filters;
            haveSelection = true;
        }

        // Typ Filter.
        for (String filter : filters) {
            // The default marker additionally selects type 0. Without a layer column it is the
            // only way to get any rows.
            if ("<fahrinfo:default>".equals(filter)) {
                if (haveSelection) {
                    selection.append(" OR ");
                }
                selection.append("type = 0");
                haveSelection = true;
                break;
            }
        }
        if (!haveSelection) {
            return result;
        }
        selection.append(")");

        // Suchbereich Einschränkung.
        selection.append(" AND latitude < ").append(latMax)
            .append(" AND latitude > ").append(latMin)
            .append(" AND longitude > ").append(lonMax)
            .append(" AND longitude < ").append(lonMin);

        // Ignoriere Punkte mit Lat/Lon 0,0.
        selection.append(" AND latitude <> 0")
            .append(" AND longitude <> 0");

        // Nur "gezoomte" Punkte.
        if (zoomedOut) {
            selection.append(" AND zoom_level = 1");
        }

        // Suche durchführen.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            if (db != null) {
                // Ergebnis auf 128 Einträge begrenzen.
                cursor = db.query(false, "point", null, selection.toString(),
                        filterArgs, null, null, null, "128");
                result = readPoints(cursor);
            }
        }
        catch (Exception ex) {
            LogUtil.warn(logTag, ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Gibt alle Liniengattungen an einer Station zurück.
     * @param stationId Datenbank ID der Station.
     * @return Liniengattungen. Niemals <tt>null</tt>.
     */
    public final List<String> getVehicleTypes(int stationId) {
        List<String> result = null;
        Cursor cursor = null;
        String[] args = { String.valueOf(stationId) };
        try {
            SQLiteDatabase db = getDatabase();
            // Stationsinformationen abfragen.
            String sqlQuery = "SELECT vehicle_type FROM point_line "
                    + "LEFT JOIN line ON line_id = id WHERE point_id = ?";
            cursor = db.rawQuery(sqlQuery, args);
            if (cursor.moveToNext()) {
                result = new ArrayList<String>();
                int vehicleTypeIndex = cursor.getColumnIndex("vehicle_type");
                do {
                    final String vehicleType = cursor.getString(vehicleTypeIndex);
                    result.add(vehicleType);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception ex) {
            LogUtil.warn(logTag, ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (result == null) {
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * Ermittelt einen Punkt anhand seines Typs und seiner Kennung.
     * @param pointType Point type.
     * @param publicId Kennung des Punkts (point_id).
     * @return Punktdaten, oder <tt>null</tt>.
     */
    public final fiSQLiteStationPoint getPoint(String publicId, int pointType) {
        if (publicId == null) {
            return null;
        }

        // Example key for type 1 and id "abc": "1_fi_point_abc".
        final String cacheKey = pointType + "_fi_point_" + publicId;
        Object cached = pointCache.get(cacheKey);
        if (cached != null) {
            // A cached miss answers null without another query.
            if (cached == nullMarker) {
                cached = null;
            }
            return (fiSQLiteStationPoint) cached;
        }

        Cursor cursor = null;
        String sql = "SELECT * FROM point WHERE point_id = ? AND type = " + pointType + " LIMIT 1";
        String[] args = { publicId };
        fiSQLiteStationPoint result = null;
        try {
            final SQLiteDatabase db = getDatabase();
            if (db != null) {
                cursor = db.rawQuery(sql, args);
                if (cursor.moveToNext()) {
                    result = readPoint(cursor);
                    pointCache.put(cacheKey, result);
                }
                else {
                    // Absence is cached too, so repeated lookups for unknown points skip the
                    // database. After an exception nothing is cached and the next call queries
                    // again.
                    pointCache.put(cacheKey, nullMarker);
                }
            }
        }
        catch (Exception ex) {
            LogUtil.warn(logTag, ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Setzt den Manager zurück.
     */
    public final void reset() {
        try {
            // The cache is cleared below even if reopening fails.
            database = ResourceManager.getInstance().openDatabase();
            schemaChecked = false;
        }
        catch (ResourceException ex) {
            LogUtil.warn(logTag, ex);
        }
        pointCache.evictAll();
    }

    /**
     * Erfasst die Ebenen-Struktur der Datenbank: prüft, ob die Tabelle point
     * die Spalten parent_id und layer besitzt.
     */
    private void detectLayerColumns() {
        if (!schemaChecked) {
            SQLiteDatabase db = database;
            if (db != null) {
                schemaChecked = true;
                final List<String> columns = new ArrayList<String>();
                Cursor cursor = db.rawQuery("PRAGMA table_info(point)", null);
                try {
                    while (cursor.moveToNext()) {
                        columns.add(cursor.getString(cursor.getColumnIndex("name")));
                    }
                }
                finally {
                    cursor.close();
                }
                hasLayerColumn = columns.contains("parent_id") && columns.contains("layer");
            }
        }
    }

    /**
     * Throws InterruptedException when the current thread is interrupted. Returns an empty list
     * for an empty cursor.
     */
    private static List<fiSQLiteStationPoint> readPoints(Cursor cursor)
            throws InterruptedException {
        List<fiSQLiteStationPoint> result;
        if (cursor.moveToNext()) {
            result = new ArrayList<fiSQLiteStationPoint>(cursor.getCount());
            int counter = 0;
            do {
                result.add(readPoint(cursor));
                // Alle 64 Einträge prüfen ob der Thread abgebrochen werden soll.
                if (counter++ % 64 == 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                }
            }
            while (cursor.moveToNext());
        }
        else {
            result = Collections.emptyList();
        }
        return result;
    }

    private static fiSQLiteStationPoint readPoint(Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int database_id = cursor.getInt(cursor.getColumnIndex("id"));
        String stationCode = cursor.getString(cursor.getColumnIndex("point_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String region = cursor.getString(cursor.getColumnIndex("region"));
        double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
        double lon = cursor.getDouble(cursor.getColumnIndex("longitude"));

        int bikeAndRideCode = cursor.getInt(cursor.getColumnIndex("bike_and_ride"));
        int parkAndRideCode = cursor.getInt(cursor.getColumnIndex("park_and_ride"));
        int handicappedAccessibleCode = cursor.getInt(cursor.getColumnIndex("handicapped_accessible"));
        int elevatorInformationAvailableCode = cursor.getInt(cursor.getColumnIndex("elivator_information_available"));

        String layer = null;
        // The layer column is optional. It yields -1 on older schemas and leaves layer null.
        final int layerIndex = cursor.getColumnIndex("layer");
        if (layerIndex != -1) {
            layer = cursor.getString(layerIndex);
        }

        // The position takes longitude first, then latitude.
        fiSQLiteStationPoint point = new fiSQLiteStationPoint(stationCode, type, name, region, new fiGeoPosition(lon, lat), database_id, bikeAndRideCode, parkAndRideCode, handicappedAccessibleCode, elevatorInformationAvailableCode);
        point.setLabel(layer);
        return point;
    }

}
