package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragment;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryTimetable;

import app.storage.FavoritePointStore;
import app.storage.FavoriteTimetableStore;

import java.util.List;

/**
 * Ansicht für Fahrtverbindungen
 */
public class TimetableHistoryListView extends HistoryListView<HistoryTimetable> implements
        TimetableRowListener {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = TimetableHistoryListView.class.getSimpleName();
    /**
     * Assigned by createAdapter() during the superclass constructor. It has no initializer, so
     * that assignment survives.
     */
    private HistoryTimetableAdapter adapter;
    private TimetableHistoryListener listener;

    /**
     * @see HistoryListView#HistoryListView(Context)
     */
    public TimetableHistoryListView(Context context) {
        super(context);
        initViews();
    }

    public TimetableHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TimetableHistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    private void initViews() {
        // Replaces the point text set by the base constructor with the connection text.
        setEmptyText(getContext().getText(R.string.empty_history_connection));
    }

    /**
     * setzt die Adapter für das Verbindungs-spezifische Element, dessen Check- & Longclick-Events hier behandelt werden
     */
    @Override
    final protected ListAdapter createAdapter() {
        adapter = new HistoryTimetableAdapter(getContext(), getList(), this);
        // Automatic notification is off. Redraws happen only through explicit
        // notifyDataSetChanged() calls.
        adapter.setNotifyOnChange(false);
        return adapter;
    }

    /**
     * lädt asynchron die letzte Verbindungen aus dem Speicher
     */
    @Override
    final protected List<HistoryTimetable> loadItems() {
        // Runs on the background thread of HistoryLoadTask. It loads all stored connections
        // without a filter.
        return FavoriteTimetableStore.getInstance().getAllTimetables();
    }

    /**
     * callback, das nach Ermittlung der aktuellen Verbindungen aufgerufen wird; im Adapter kommt es zum Neuzeichnen
     * aller Elemente
     *
     * @param result geladene Elemente
     */
    @Override
    final protected void onItemsLoaded(List<HistoryTimetable> result) {
        List<HistoryTimetable> list = getList();
        // Cleared and refilled in place because the adapter holds this same list.
        list.clear();
        list.addAll(result);
        adapter.notifyDataSetChanged();

        FavoritePointStore.getInstance().findHomePoint();
    }

    /**
     * wenn auf eine Verbindung geklickt wird, ohne dass einer der Nebenbuttons (Favoriten-Button) geklickt wird,
     * wird dies an den Listener weitergereicht
     */
    @Override
    final public void onTimetableClick(HistoryTimetable connection) {
        // Without a listener the click is dropped.
        if (listener != null) {
            listener.onTimetableClick(connection);
        }
    }

    /**
     * wird aufgerufen, wenn der Nutzer als Favoriten markiert; Folge ist eine Änderung des Sterns in den Adapter-Views
     */
    @Override
    final public void onFavoriteClick(HistoryTimetable connection) {
        // Toggles the favorite flag, stores the connection and redraws the rows so the star
        // matches.
        connection.setFavorite(!connection.isFavorite());
        FavoriteTimetableStore.getInstance().saveTimetable(connection);
        adapter.notifyDataSetChanged();
    }

    /**
     * langer Klick auf eine Verbindung wird an den Listener weitergereicht
     */
    @Override
    final public void onTimetableLongClick(HistoryTimetable connection) {
        if (listener != null) {
            listener.onTimetableLongClick(connection);
        }
    }

    /**
     * Any TimetableSearchFragment is accepted here and stored as a TimetableHistoryListener.
     */
    public void setListener(TimetableSearchFragment listener) {
        this.listener = listener;
    }
}
