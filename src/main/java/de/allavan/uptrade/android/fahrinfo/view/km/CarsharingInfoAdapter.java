/*
 * Binds a list of InfoItem objects to cell_carsharing_info cells, each showing the item's icon and
 * text. getView reuses a recycled cell when one is passed in, and leaves icon loading to the item
 * itself, so each InfoItem subclass decides where its image comes from.
 */
package de.allavan.uptrade.android.fahrinfo.view.km;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.util.List;

public class CarsharingInfoAdapter extends ArrayAdapter<InfoItem> {
    @SuppressWarnings("unused")
    private static final String TAG = CarsharingInfoAdapter.class.getSimpleName();

    private final int layoutId;

    public CarsharingInfoAdapter(final Context context, final List<InfoItem> info) {
        super(context, R.layout.cell_carsharing_info, info);
        layoutId = R.layout.cell_carsharing_info;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false so that the GridView, not the inflater, adds the
            // cell to the parent.
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }

        InfoItem item = getItem(position);
        ImageView iv = (ImageView) convertView.findViewById(R.id.img_icon);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_info);

        item.loadIcon(iv);
        tv.setText(item.text);

        return convertView;
    }
}
