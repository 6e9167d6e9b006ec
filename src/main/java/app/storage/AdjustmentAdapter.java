/*
 * Supplies the rows of an adjustments list. The constructor copies the given rows without the
 * hidden ones, and getView lets each AdjustmentRow create or rebind its own view. Each view is
 * tagged with its row, so a recycled view can be detached from its previous row first.
 */
package app.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdjustmentAdapter extends ArrayAdapter<AdjustmentRow> {
	private static final String TAG = AdjustmentAdapter.class.getSimpleName();

	public AdjustmentAdapter(Context context, List<AdjustmentRow> items) {
		super(context, 0, filterVisible(items));
	}
	
	/**
	 * Keeps only rows whose isSelected() is false. AdjustmentHelper.createItems sets that flag
	 * from the field's hidden flag, so hidden fields never reach the list. The caller's list is
	 * not modified.
	 */
	private static List<AdjustmentRow> filterVisible(List<AdjustmentRow> items) {
		List<AdjustmentRow> filterVisible = new ArrayList<AdjustmentRow>(items.size());

		for (final AdjustmentRow row : items) {
			if (!row.isSelected()) {
				filterVisible.add(row);
			}
		}
		
		return filterVisible;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		AdjustmentRow elem = getItem(position);
		View view = null;
		
		if (convertView != null) {
			// Detach the view from the row it was bound to before
			Object rowObject = convertView.getTag();
			// A recycled view still tagged with another row keeps that row's click listener until
			// it is cleared here.
			if (rowObject != elem) {
				if (rowObject instanceof AdjustmentRow) {
					AdjustmentRow.clearClickListener(convertView);
				}
			}
			view = elem.bindView(convertView);
		} else {
			view = elem.createView(LayoutInflater.from(getContext()), parent);
		}
		
		// Store reference to itself for later
		view.setTag(elem);
		
		return view;
	}
	
	/**
	 * ListView expects getItemViewType to return 0 or 1, so AdjustmentRow.getViewType() must stay
	 * in that range.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
    public int getItemViewType(int position) {
		return getItem(position).getViewType();
    }
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * With areAllItemsEnabled false, ListView asks this per position, so separators and other
	 * non-selectable rows ignore taps.
	 */
	@Override
	public boolean isEnabled(int position) {
		return getItem(position).isSelectable();
	}
}
