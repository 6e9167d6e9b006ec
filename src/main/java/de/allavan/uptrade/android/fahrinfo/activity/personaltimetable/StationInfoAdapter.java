/*
 * Shows StationRow items in a list that has two row layouts: a group separator for rows whose kind
 * is 0 and an icon row for all others. Each icon row gets a left icon, its title and an optional
 * grey subtitle on a second line. Separator rows report as disabled so that only real rows can be
 * clicked.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.SpanStyles2;
import app.storage.TextUtils2;

import java.util.List;

public class StationInfoAdapter extends ArrayAdapter<StationRow> {
	static final String						TAG			= StationInfoAdapter.class.getSimpleName();
	/**
	 * One builder is reused for every row instead of allocating a new one per getView call.
	 */
	private SpannableStringBuilder rowText = new SpannableStringBuilder();
	private final int												layoutResId;

	public StationInfoAdapter(final Context context,
			final List<StationRow> rows) {
		super(context, R.layout.row_station_info, rows);
		layoutResId = R.layout.row_station_info;
	}

	@Override
	public int getViewTypeCount() {
		// 2 types: header and row
		return 2;
	}

	/**
	 * View type 1 is the separator and 0 is the content row. This keeps a recycled convertView on
	 * the same layout that getView would inflate for it.
	 */
	@Override
	public int getItemViewType(final int position) {
		final StationRow row = getItem(position);
		// kind 0 marks a group header
		return (row.kind == 0) ? 1 : 0;
	}

	/**
	 * Fills a recycled view, or inflates a new one, based on the row's kind. The recycled view is
	 * safe to reuse because getItemViewType groups views by layout.
	 */
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final StationRow attrs = getItem(position);
		View v = convertView;
		// Any nonzero kind is drawn as a content row.
		if (attrs.kind != 0) {
			if (v == null) {
				v = LayoutInflater.from(getContext()).inflate(
						layoutResId, parent, false);
			}
			final TextView tv = (TextView) v.findViewById(R.id.tv_content);
			tv.setCompoundDrawablesWithIntrinsicBounds(attrs.iconRes, 0, 0, 0);
			// build text
			SpannableStringBuilder sb = SpanStyles2.toCleanBuilder(rowText);
			// The title always comes first. A subtitle is added below it only when
			// TextUtils2.isNotEmpty accepts it.
			sb.append(attrs.title);
			if (TextUtils2.isNotEmpty(attrs.subtitle)) {
				sb.append("\n");
				// The grey span starts after the newline. For title "A" and subtitle "B" the text
				// is "A\nB", pos is 2 and the span covers only "B".
				int pos = sb.length();
				sb.append(attrs.subtitle);
				sb.setSpan(SpanStyles2.greySpan, pos, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(sb);
		} else {
			if (v == null) {
				v = LayoutInflater.from(getContext()).inflate(
						R.layout.row_group_separator, parent, false);
			}
			final TextView tv = (TextView) v.findViewById(R.id.tv_title);
			tv.setText(attrs.title);
		}
		// The row object is stored on the view so that click handlers can get it back from the
		// clicked view.
		v.setTag(attrs);
		return v;
	}

	/**
	 * Returning false makes the list ask isEnabled for each position.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		// if disabled, clicklistener is not called
		return false;
	}

	/**
	 * Separators (kind 0) are disabled and therefore receive no clicks.
	 */
	@Override
	public boolean isEnabled(final int position) {
		return getItem(position).kind != 0;
	}
}
