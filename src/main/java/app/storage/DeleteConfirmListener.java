/*
 * Confirms deleting a favorite. It removes the favorite from the database and from the fragment's
 * list, refreshes the list, persists the remaining order, and broadcasts the change.
 */
package app.storage;

import android.content.DialogInterface;

import de.rendavia.mticket.model.catalog.Favorite;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	private Favorite product;
	private FavoritesFragment fragment;

	DeleteConfirmListener(FavoritesFragment favoritesFragment, Favorite product) {
		fragment = favoritesFragment;
		this.product = product;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {

		fragment.favoritesStore.delete(product);
		fragment.favorites.remove(product);
		// Ids are rebuilt before notifyDataSetChanged so that the list redraws with ids that match
		// the shortened list.
		fragment.adapter.rebuildIds();
		fragment.adapter.notifyDataSetChanged();

        // The remaining order is saved after the removal, so positions are stored without gaps.
        fragment.saveOrder();
        FavoriteDao.sendChangeBroadcast(fragment.getContext());
    }
}
