/*
 * An ArrayAdapter whose item id is the index the item held when rebuildIds last ran. The id is
 * looked up through the item's equals and hashCode, so it follows the item as it moves until the
 * next rebuild.
 */
package de.rendavia.mticket.view.draggablelistview;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

public class StableArrayAdapter<T> extends ArrayAdapter<T> {

	private final HashMap<T, Integer> positionById = new HashMap<>();

	public StableArrayAdapter(Context context, List<T> objects) {
		super(context, 0, objects);
		rebuildIds();
	}

	public final void rebuildIds() {
		positionById.clear();
		for (int i = 0; i < getCount(); i++) {
			T item = getItem(i);
			// Equal items share one key, so duplicates all get the index of the last occurrence.
			positionById.put(item, i);
		}
	}

	@Override
	public long getItemId(int position) {
		// A position outside the list, or an item not in the map, gets id -1.
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		T item = getItem(position);
		Integer id = positionById.get(item);
		return id == null ? -1 : id;
	}

	@Override
	public void remove(T item) {
		// Other items keep their old ids until rebuildIds runs again.
		positionById.remove(item);
		super.remove(item);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
