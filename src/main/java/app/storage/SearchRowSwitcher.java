/*
 * A button row that, when clicked, reverses the points of its SearchRows, first with last and
 * second with second-to-last, and then sends menu action 4.
 */
package app.storage;

import android.view.View;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import java.util.List;

public final class SearchRowSwitcher extends BaseRow implements View.OnClickListener {
	private final SearchRow[] rows;

	public SearchRowSwitcher(List<SearchRow> rows) {
		super(R.id.btn_switch);
		this.rows = rows.toArray(new SearchRow[rows.size()]);
	}

	@Override
	protected final void onBind(View view) {
		super.onBind(view);
		view.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		SearchRow[] rows = this.rows;
		int last = rows.length - 1;
		// swap the points of the rows from the outside in
		for (int i = 0; i < last; i++, last--) {
			SearchRow first = rows[i], second = rows[last];
			fiPoint point = first.getPoint();
			first.setPoint(second.getPoint());
			second.setPoint(point);
			// If the first row of a pair has a state, the second takes it; otherwise the first
			// takes the second's. For example, with three rows only rows 0 and 2 swap, and the
			// middle row keeps its point.
			if (first.hasState())
				second.setState(first.getState());
			else if (second.hasState())
				first.setState(second.getState());
		}
		sendMenuAction(4);
	}
}
