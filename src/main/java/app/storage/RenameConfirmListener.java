/*
 * Confirms a favorite rename. It sets the typed text as the name, updates the store, and writes
 * the favorite back into the fragment's list at the index captured when the dialog opened. Then it
 * redraws and broadcasts the change.
 */
package app.storage;

import android.content.DialogInterface;
import android.widget.EditText;

import de.rendavia.mticket.model.catalog.Favorite;

final class RenameConfirmListener implements DialogInterface.OnClickListener {

	private int position;
	private EditText input;
	private FavoritesFragment fragment;
	private Favorite product;

	RenameConfirmListener(FavoritesFragment favoritesFragment, Favorite product, EditText editText, int position) {
		this.fragment = favoritesFragment;
		this.product = product;
		this.input = editText;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {

		// No check is made here: the text is stored exactly as typed, empty included.
		product.setFavoriteName(input.getText().toString());
		fragment.favoritesStore.update(product);
		// set keeps the list size; the index must still point at this favorite, or another entry
		// is overwritten.
		fragment.favorites.set(position, product);
		fragment.adapter.notifyDataSetChanged();

		FavoriteDao.sendChangeBroadcast(fragment.getContext());
	}
}
