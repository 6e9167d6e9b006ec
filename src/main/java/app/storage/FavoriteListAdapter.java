/*
 * Builds the rows of the favorites list. Each row shows the favorite's name and, when the layout
 * has a description view, a display string derived from the favorite. Views are cached in a
 * FavoriteViewHolder kept as the row's tag, so recycled rows skip the lookups.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.mticket.model.ProductData;
import de.rendavia.mticket.model.catalog.Favorite;
import de.rendavia.mticket.view.draggablelistview.StableArrayAdapter;

import java.util.ArrayList;

public final class FavoriteListAdapter extends StableArrayAdapter<Favorite> {

    public FavoriteListAdapter(Context context, ArrayList<Favorite> list) {
        super(context, list);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        Favorite item = getItem(position);
        FavoriteViewHolder holder;

        // A new row is inflated and its two text views are cached in its tag. A recycled row
        // reuses that holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_favoritelist_row, parent, false);
            holder = new FavoriteViewHolder();
            holder.nameView = convertView.findViewById(ViewIds2.tickeos_fav_name);
            holder.descriptionView = convertView.findViewById(ViewIds2.tickeos_fav_description);
            convertView.setTag(holder);
        } else {
            holder = (FavoriteViewHolder) convertView.getTag();
        }

        if(item != null) {
            if(holder != null) {

                holder.nameView.setText(item.getFavoriteName());

                // The description view is optional in the layout; when it is absent, only the name
                // is set.
                if (holder.descriptionView != null) {

                    ProductData info = ProductData.fromResponse(item);

                    // Defaults to GONE, so a recycled row never keeps the previous favorite's
                    // description when this favorite has none.
                    int visibility = View.GONE;
                    if (info != null && info.toDisplayString() != null) {
                        holder.descriptionView.setText(info.toDisplayString());
                        visibility = View.VISIBLE;
                    }

                    holder.descriptionView.setVisibility(visibility);
                }
            }
        }

        return convertView;
    }
}
