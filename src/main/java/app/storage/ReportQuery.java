package app.storage;

import android.database.Cursor;

import de.allavan.uptrade.android.fahrinfo.activity.reportfolder.ReportItem;

/**
 * Interface for Queries for displaying certain Reports in the Report Folder View.
 *
 */
public interface ReportQuery {

    /**
     * Gibt die abzufragenden Spalten zurück.
     *
     * @return Spaltennamen.
     */    
    String[] getColumns();
    
    /**
     * Gibt eine passende WHERE Bedingung zur Abfrage dieser Meldungsart zurück.
     *
     * @return WHERE Bedingung.
     */

    String getSelection();
    
    /**
     * Values for the ? placeholders in getSelection, in order.
     */
    String[] getSelectionArgs();
    
    /**
     * ORDER BY clause without the keyword, passed directly to the query.
     */
    String getOrderBy();


    /**
     * Erzeugt anhand eines Cursors die darzustellende Meldung.
     * 
     * @param c Cursor mit Informationen über eine Meldung.
     * @return Statusbericht für "Meine Meldungen".
     */
    public ReportItem readItem(Cursor c);

}
