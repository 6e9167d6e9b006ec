package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import java.util.Comparator;

/**
 * Orders tabs by ascending sortOrder. Any argument that is not a TabItem fails the cast.
 */
final class TabOrderComparator implements Comparator {

	@Override
	public final int compare(final Object p1, final Object p2) {
		final TabItem a = (TabItem)p1;
		final TabItem b = (TabItem)p2;
		return a.sortOrder < b.sortOrder
			? -1
			: a.sortOrder > b.sortOrder
				? 1
				: 0;
	}
}
