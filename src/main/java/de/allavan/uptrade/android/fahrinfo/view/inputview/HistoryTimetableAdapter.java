/*
 * Binds each HistoryTimetable to a row listing start, destination and, if present, a via point,
 * plus a favorite marker, and passes clicks on to a TimetableRowListener. There are two row
 * layouts, with and without a via line, chosen by whether the timetable has point index 2.
 * getItemViewType reports the same choice, so the list only hands back rows of the matching layout
 * for reuse. The entry is stored as the tag of the row and of the favorite image, so the shared
 * click handlers can recover it from either view.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

import java.util.List;

public final class HistoryTimetableAdapter extends ArrayAdapter<HistoryTimetable> implements View.OnClickListener,
        View.OnLongClickListener {

    private final TimetableRowListener listener;

    public HistoryTimetableAdapter(Context context, List<HistoryTimetable> searches,
                                   TimetableRowListener listener) {
        // Resource id 0 is passed because getView inflates one of the two layouts itself rather
        // than relying on a single row layout.
        super(context, 0, searches);
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        this.listener = listener;
    }

    @Override
    public final int getItemViewType(int position) {
        // die ViewTypen werden nur hierdurch definiert
        HistoryTimetable conn = getItem(position);
        // Type 0 means the timetable has a via point at index 2 and type 1 means start and
        // destination only; this must match the hasVia choice in getView.
        return conn.getTimetable().hasPoint(2) ? 0 : 1;
    }

    @Override
    public final int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here 0 and 1.
        return 2;
    }

    @Override
    public final View getView(int position, View view, ViewGroup root) {
        // Timetable holen
        HistoryTimetable histConn = getItem(position);
        Timetable conn = histConn.getTimetable();
        boolean hasVia = conn.hasPoint(2);
        // A recycled view always comes from the same view type, so a via entry only ever gets a
        // via row and tv_via exists whenever hasVia is true.
        if (view == null) {
            // neue Zeile erzeugen
            if (hasVia) {
                view = LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.row_history_timetable_via, root, false);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.row_history_timetable, root,
                        false);
            }
        }
        // Daten übergeben
        view.setTag(histConn);
        // Views
        TextView startnameView = (TextView) view.findViewById(R.id.tv_startname);
        TextView startregionView = (TextView) view.findViewById(R.id.tv_startregion);
        TextView destnameView = (TextView) view.findViewById(R.id.tv_destname);
        TextView destregionView = (TextView) view.findViewById(R.id.tv_destregion);
        ImageView favoriteView = (ImageView) view.findViewById(R.id.img_favorite);
        // Texte
        startnameView.setText(conn.getPoint(0).getName());
        startregionView.setText(conn.getPoint(0).getRegion());
        if (hasVia) {
            TextView viaView = (TextView) view.findViewById(R.id.tv_via);
            TextView viaRegionView = (TextView) view.findViewById(R.id.tv_via_region);
            viaView.setText(conn.getPoint(2).getName());
            viaRegionView.setText(conn.getPoint(2).getRegion());
        }
        destnameView.setText(conn.getPoint(1).getName());
        destregionView.setText(conn.getPoint(1).getRegion());
        // Favoritenbutton - Adress-Symbol bei Startpunkt vom Typ 3, sonst nach Favoritenstatus
        int drawableId;
        // When this branch applies, the star is replaced by the address icon and the favorite
        // state is not shown for the row.
        if (histConn.getTimetable().getPoint(0).getTypeCode() == 3) {
            drawableId = R.drawable.ic_point_address;
        } else {
            drawableId = histConn.isFavorite() ?
                    R.drawable.ic_favorite_active : R.drawable.ic_favorite_inactive;
        }
        favoriteView.setImageResource(drawableId);
        // Eintrag am Favoriten-Button hinterlegen
        favoriteView.setTag(histConn);
        // Klicks behandeln
        view.setOnLongClickListener(this);
        view.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        // fertig
        return view;
    }

    /**
     * übernimmt die Behandlung von Klickereignisse auf Bestandteile dieses Adapters
     */
    @Override
    public final void onClick(View clickedView) {
        Object tag = clickedView.getTag();
        if (tag instanceof HistoryTimetable) {
            HistoryTimetable historyTimetable = (HistoryTimetable) tag;
            // Row clicks arrive here only if the row's root view has the id row_container; any
            // other view that carries the tag is ignored.
            switch (clickedView.getId()) {
                case R.id.row_container:
                    listener.onTimetableClick(historyTimetable);
                    break;
                case R.id.img_favorite:
                    listener.onFavoriteClick(historyTimetable);
                    break;
            }
        }
    }

    @Override
    public final boolean onLongClick(View clickedView) {
        if (listener != null) {
            Object tag = clickedView.getTag();
            if (tag instanceof HistoryTimetable) {
                // The long click is always consumed for a tagged view, whatever the listener does,
                // so no ordinary click follows it.
                listener.onTimetableLongClick((HistoryTimetable) tag);
                return true;
            }
        }
        return false;
    }

}
