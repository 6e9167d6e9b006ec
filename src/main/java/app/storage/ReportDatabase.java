package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import de.allavan.uptrade.android.fahrinfo.activity.reportfolder.ReportItem;
import de.allavan.uptrade.android.fahrinfo.foundation.fiFaultReport;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReport;
import de.allavan.uptrade.android.fahrinfo.foundation.fiScheduleDeviationReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasse, welche die lokale Datenhalten für Reports abbildet.
 *
 */
public class ReportDatabase extends BaseDatabaseAccess {

    private static ReportDatabase instance;

    private static String logTag = ReportDatabase.class.getSimpleName();

    /**
     * Indexed by the typeId passed to getFolderReports. The array order defines which query each
     * id selects.
     */
    private static final ReportQuery[] queries = {
            new FaultReportMapper(),
            new TimeValidityQuery(),
            new UnreadReportMapper(),
            new ReportMapper()
    };

    private static final int[] TYPES = { 0, 1, 2 };

    private static final String[] COLUMNS = { "_id", "report_id", "type", "is_read", "val_begin", "val_end", "report" };

    /**
     * Gibt die Singleton Instanz zurück.
     *
     * @return Instanz.
     */
    public static ReportDatabase getInstance() {
        if(instance == null)
            instance = new ReportDatabase();
        return instance;
    }

    /**
     * Standard Konstruktor.
     */
    private ReportDatabase() {
    }

    /**
     * Gibt eine Liste von IDs der lokal gespeicherten Ereignisse zurück.
     *
     * @return Ereignisse. Nicht <tt>null</tt>, leere Liste bei Fehler.
     */
    public final List<String> getReportIds() {
        List<String> result = new ArrayList<String>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase(false);
            cursor = db.query("report", new String[] { "report_id" }, null, null, null, null, null);
            if(cursor!=null) {
                // On an empty result isAfterLast is already true, so the loop is skipped.
                cursor.moveToFirst();
                int idx = cursor.getColumnIndexOrThrow("report_id");
                while(!cursor.isAfterLast()) {
                    result.add(cursor.getString(idx));
                    cursor.moveToNext();
                }
            }
        }
        catch(Exception ex) {
            LogUtil.warn(logTag, ex);
        }
        finally {
            if(cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Gibt alle Ereignisse des angegebenen Typs zurück, die für den Benutzer
     * relevant sind.
     *
     * @param typeId Typ.
     * @return Ereignisse. Nicht <tt>null</tt>, leere Liste bei Fehler.
     */
    public final List<ReportItem> getFolderReports(int typeId) {
        Cursor cursor = null;
        List<ReportItem> result = new ArrayList<ReportItem>();
        try {
            // An out of range typeId throws here. It is logged, and the empty list is returned.
            ReportQuery query = queries[typeId];

            SQLiteDatabase db = getDatabase(false);
            cursor = db.query("report", query.getColumns(), query.getSelection(),
                    query.getSelectionArgs(), null, null, query.getOrderBy());

            if(cursor!=null) {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    result.add(query.readItem(cursor));
                    cursor.moveToNext();
                }
            }
        }
        catch(Exception ex) {
            LogUtil.warn(logTag, ex);
        }
        finally {
            if(cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Erstellt bzw. aktualisiert eine ÖPNV Meldung in der Datenbank.
     *
     * @param items Ereignisse.
     */
    public final void saveScheduleDeviationReports(List<fiScheduleDeviationReport> items) {
        for(fiScheduleDeviationReport item : items) {
            // Type 0 for schedule deviations. Fault reports are stored as 1 and status reports as
            // 2.
            saveReport(item, 0);
        }
    }

    /**
     * Speichert einen Statusbericht in der Datenbank.
     *
     * @param reports Darzustellende Berichte.
     */
    public final void saveReports(List<fiReport> reports) {
        for(fiReport report : reports) {
            saveReport(report, 2);
        }
    }

    /**
     * Erstellt bzw. aktualisiert eine Aufzugsmeldung in der Datenbank.
     *
     * @param items Ereignisse.
     */
    public final void saveFaultReports(List<fiFaultReport> items) {
        for(fiReport item : items) {
            saveReport(item, 1);
        }
    }

    private void saveReport(fiReport item, int type) {
        if(item == null)
            return;

        // Without a report id there is no key for the update below, so such items are never
        // stored.
        if(!item.hasReportId())
            return;

        try {
            ContentValues values = new ContentValues();
            values.put("report_id", item.getReportId());
            values.put("type", type);
            // Stored in seconds. Example: 1500000000123 ms becomes 1500000000. A missing date
            // throws and is only logged.
            values.put("val_begin", item.getStartDate().getMillis()/1000L);
            values.put("val_end", item.getEndDate().getMillis()/1000L);
            values.put("report", JsonConverter.getGson().toJson(item));

            String[] whereArgs = new String[] { item.getReportId() };
            int numUpdated = getDatabase(true).update("report", values, "report_id = ?", whereArgs);

            // Insert only when no row was updated. is_read is set only here, so updating an
            // existing report keeps its read state.
            if(numUpdated <= 0) {
                values.put("is_read", Integer.valueOf(0));
                getDatabase(true).insert("report", null, values);
            }
        }
        catch(Exception ex) {
            LogUtil.warn(logTag, ex);
        }
    }

    /**
     * Entfernt aktuell abgelaufene Ereignis Einträge.
     */
    public final void deleteExpiredReports() {
        try {
            long now = AppEnvironment.getInstance().getServerTime();
            long nowSecs = now/1000L;
            // Lösche alle Fehler die ein Gültigkeitsende haben, welches zeitlich vor der aktuellen Zeit liegt.
            getDatabase(true).delete("report", "val_end != 0 AND val_end < " + nowSecs, null);
        }
        catch(Exception ex) {
            LogUtil.warn(logTag, ex);
        }
    }

    /**
     * Löscht alle Reports welche nicht in der Liste vorhanden (und vom gleichen Typ sind) sind.
     * 
     * @param reportIds IDs der Reports welche nicht geloescht werden sollen..
     * @param type Typ oder -1, um Typ nicht mit in Loesch-Conditions aufzunehmen.
     * @return Anzahl an geloeschten Eintraegen.
     */
    public final int deleteReportsNotIn(List<String> reportIds, int type) {
        int numDeleted = 0;
        try {
            StringBuilder where = new StringBuilder(256);
            // With type -1 and reportIds null the condition stays empty and every row is deleted.
            if(type != -1)
                where.append("type").append(" = ").append(type);
            if(reportIds != null) {
                if(where.length() > 0)
                    where.append(" AND ");
                where.append("report_id").append(" NOT IN (");
                for(int x=0; x<reportIds.size(); x++) {
                    if(x > 0)
                        where.append(", ");
                    // Ids are inlined as escaped SQL literals instead of bound arguments.
                    DatabaseUtils.appendEscapedSQLString(where, reportIds.get(x));
                }
                where.append(")");
            }

            // Wenn keine Ereignisse uebergeben wurden, wird die komplette Tabelle geleert.
            numDeleted = getDatabase(true).delete("report", where.toString(), null);
        }
        catch(Exception ex) {
            LogUtil.warn(logTag, ex);
        }

        return numDeleted;
    }

    /**
     * Markiert eine Meldung als gelesen.
     *
     * @param r Bericht.
     */
    public final void markAsRead(fiReport r) {
        ContentValues cv = new ContentValues(1);
        cv.put("is_read", 1);
        // r must not be null. This call sits outside the try block.
        String reportId = r.getReportId();
        try {
            String[] whereArgs = new String[] { reportId };
            getDatabase(true).update("report", cv, "report_id = ?", whereArgs);
        }
        catch(Exception ex) {
            LogUtil.warn(logTag, ex);
        }
    }

}
