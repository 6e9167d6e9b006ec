/*
 * Holds a favorite row's name and description views; stored as the row's tag.
 */
package app.storage;

import android.widget.TextView;

final class FavoriteViewHolder {

    TextView nameView;
    TextView descriptionView;

    FavoriteViewHolder() {
    }
}
