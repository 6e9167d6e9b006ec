/*
 * Binds each HistoryPoint to a row showing a home or favorite marker, a type icon, the name and an
 * optional region, and passes clicks on to a PointRowListener. The entry is stored as the tag of
 * both the row and its favorite image. The shared onClick and onLongClick handlers recover it from
 * whichever view was clicked and use the view id to tell the row from the button. Rows passed in
 * for reuse are rebound completely, so nothing from their previous entry stays visible.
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
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import app.storage.MapIconStyler;
import app.storage.PointIconFactory;

import java.util.List;

public final class HistoryPointAdapter extends ArrayAdapter<HistoryPoint> implements View.OnClickListener,
        View.OnLongClickListener {

    private final PointIconFactory iconFactory;
    private final PointRowListener listener;
    private final int layoutRes;

    /**
     * Erzeugt einen neuen Adapter für eine Liste von Punkten zu beschriftung bei Abfrage-ähnlichen Funktionen.
     *
     * @param context       Application-Context
     * @param points        auszugebende Liste
     * @param listener      soll Klicks auf Buttons und die Reihe behandeln
     */
    public HistoryPointAdapter(Context context, List<HistoryPoint> points, PointRowListener listener) {
        super(context, R.layout.row_history_point, points);
        // The listener is mandatory because onClick and onLongClick call it without checking for
        // null.
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        this.iconFactory = new PointIconFactory(context);
        this.layoutRes = R.layout.row_history_point;
        // Listener übernehmen
        this.listener = listener;
    }

    /**
     * erzeugt die Views für ein neues fiPoint
     */
    @Override
    public final View getView(int position, View view, ViewGroup root) {
        HistoryPoint historyPoint = getItem(position);
        fiPoint point = historyPoint.getPoint();
        View rowLayout;
        // A recycled row is reused as it is; every view below is set again on each call, so no
        // state of its former entry survives.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowLayout = inflater.inflate(layoutRes, root, false);
        } else {
            rowLayout = view;
        }
        // Daten übergeben
        rowLayout.setTag(historyPoint);
        // Bestandteile des Views holen
        ImageView favoriteImg = (ImageView) rowLayout.findViewById(R.id.img_favorite);
        ImageView iconImg = (ImageView) rowLayout.findViewById(R.id.img_icon);
        TextView nameView = (TextView) rowLayout.findViewById(R.id.tv_name);
        TextView regionView = (TextView) rowLayout.findViewById(R.id.tv_region);

        favoriteImg.setTag(historyPoint);

        int drawableId;
        // Home points show the address icon instead of a star, so their favorite state is not
        // visible in this row.
        if (historyPoint.isHome()) {
            drawableId = R.drawable.ic_point_address;
        } else {
            drawableId = historyPoint.isFavorite() ?
                    R.drawable.ic_favorite_active : R.drawable.ic_favorite_inactive;
        }
        favoriteImg.setImageResource(drawableId);

        // Icon nach Punkttyp setzen
        iconFactory.applyPoint(point);
        // A single icon factory serves all rows; it is set to this point and styled, and its icon
        // is then read within the same call.
        MapIconStyler.applyIconStyle(iconFactory, 0);
        iconFactory.fitToView(iconImg);
        iconImg.setImageDrawable(iconFactory.getIcon());

        nameView.setText(point.getName());

        // Region-View bei leerem Region-String ausblenden
        if (point.hasRegion()) {
            regionView.setVisibility(View.VISIBLE);
            regionView.setText(point.getRegion());
        } else {
            regionView.setVisibility(View.GONE);
        }

        // OnClick- und OnLongClickListener setzen
        rowLayout.setOnLongClickListener(this);
        // The adapter listens to both the row and the favorite image; onClick tells them apart by
        // view id.
        rowLayout.setOnClickListener(this);
        favoriteImg.setOnClickListener(this);
        return rowLayout;
    }

    /**
     * übernimmt die Behandlung von Klickereignisse auf Bestandteile dieses Adapters
     */
    @Override
    public final void onClick(View clickedView) {
        Object tag = clickedView.getTag();
        if (tag instanceof HistoryPoint) {
            HistoryPoint point = (HistoryPoint) tag;
            // A row click reaches onPointClick only if the row's root view has the id
            // row_container; other ids that carry the tag are ignored.
            int id = clickedView.getId();
            switch (id) {
                case R.id.row_container:
                    listener.onPointClick(point);
                    break;
                case R.id.img_favorite:
                    listener.onFavoriteClick(point);
                    break;
            }
        }
    }

    @Override
    public final boolean onLongClick(View clickedView) {
        Object tag = clickedView.getTag();
        if (tag instanceof HistoryPoint) {
            // Whatever the outer listener returns decides whether the long click is consumed.
            return listener.onPointLongClick((HistoryPoint) tag);
        }
        return false;
    }

}
