package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryPoint;

import app.storage.FavoritePointStore;

import java.util.List;

/**
 * Liste mit häufig ausgewählten Punkten
 */
public class PointHistoryListView extends HistoryListView<HistoryPoint> implements PointRowListener {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = PointHistoryListView.class.getSimpleName();
    /**
     * Assigned by createAdapter() during the superclass constructor. It has no initializer, so
     * that assignment survives.
     */
    private HistoryPointAdapter adapter;
    private PointHistoryListener listener;
    private Integer pointType;

    /**
     * @see HistoryListView#HistoryListView(android.content.Context)
     */
    public PointHistoryListView(Context context) {
        super(context);
        // Runs after the base constructor has finished and sets the empty text again.
        initViews();
    }

    public PointHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PointHistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setEmptyText(getContext().getText(R.string.empty_history_points));
    }

    /**
     * erzeugt einen Adapter mit Listener für die Listenelemente und für Callbacks (Klicks auf die Punkte, oder deren
     * zugehörige Views werden intern behandelt)
     *
     * @see {@link PointRowListener}
     */
    @Override
    final protected ListAdapter createAdapter() {
        adapter = new HistoryPointAdapter(getContext(), getList(), this);
        // Automatic notification is off. The adapter redraws only on explicit
        // notifyDataSetChanged() calls after the shared list changes.
        adapter.setNotifyOnChange(false);
        return adapter;
    }

    /**
     * lädt die zuletzt verwendeten Punkte asynchron
     */
    @Override
    final protected List<HistoryPoint> loadItems() {
        // Runs on the background thread of HistoryLoadTask, so it must not touch views. pointType
        // is read at load time, so a new value takes effect only with the next refresh().
        return FavoritePointStore.getInstance().loadPoints(null, pointType);
    }

    /**
     * callback, das nach Ermittlung der aktuellen Punkte aufgerufen wird; im Adapter kommt es zum Neuzeichnen aller
     * Elemente
     *
     * @param result geladene Elemente
     */
    @Override
    final protected void onItemsLoaded(final List<HistoryPoint> result) {
        List<HistoryPoint> list = getList();
        // Cleared and refilled in place because the adapter holds this same list instance.
        list.clear();
        list.addAll(result);
        adapter.notifyDataSetChanged();
    }

    /**
     * wenn auf einen Punkt geklickt wird, ohne dass auf einen Nebenbutton (Favoriten-Button) des Names geklickt wird
     */
    @Override
    final public void onPointClick(HistoryPoint point) {
        if (listener != null) {
            listener.onPointClick(point);
        }
    }

    /**
     * wird aufgerufen, wenn der Nutzer als Favoriten markiert; Folge ist eine Änderung des Sterns in den Adapter-Views
     */
    @Override
    final public void onFavoriteClick(HistoryPoint point) {
        // Toggles the flag, stores the point and redraws, so the star shows the new state.
        point.setFavorite(!point.isFavorite());
        FavoritePointStore.getInstance().addPoint(point);
        adapter.notifyDataSetChanged();
    }

    @Override
    final public boolean onPointLongClick(HistoryPoint point) {
        // The returned value decides whether the long click is consumed. True suppresses the
        // normal click that would otherwise follow.
        return listener.onPointLongClick(point);
    }

    /**
     * äußeres Listener-Object, das die Interaktion mit den Listenelementen behandelt
     *
     * @param listener
     */
    public void setListener(PointHistoryListener listener) {
        this.listener = listener;
    }

    public void setPointType(Integer pointType) {
        this.pointType = pointType;
    }
}
