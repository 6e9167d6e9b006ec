/*
 * A header row that ignores clicks and shows an upper-cased group title in its own layout. It
 * reports view type 1, so lists can tell it apart from the settings rows of type 0.
 */
package app.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.util.Locale;

public final class GroupSeparatorItem extends AdjustmentRow {

	private String title;

	public GroupSeparatorItem(Context context, String title) {
		super(context, null);
		// A null title throws here; upper-casing follows German rules whatever the device locale.
		this.title = title.toUpperCase(Locale.GERMAN);
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup parent) {
		return bindView(inflater.inflate(R.layout.row_group_separator, parent, false));
	}

	@Override
	public final View bindView(View rootView) {
		TextView textView = (TextView) rootView.findViewById(R.id.tv_title);
		textView.setText(title);
		return rootView;
	}

	@Override
	public final CharSequence getSummary() {
		return null;
	}

	@Override
	public final void onClick(View rootLayout) {
		// no action
	}

	@Override
	public final int getViewType() {
		return 1;
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}
}
