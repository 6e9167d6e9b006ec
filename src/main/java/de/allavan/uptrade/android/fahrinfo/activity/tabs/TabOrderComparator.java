package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import java.util.Comparator;

/**
 * Orders tabs by ascending titleResId. Any argument that is not a TabItem fails the cast.
 */
final class TabOrderComparator implements Comparator {

	@Override
	public final int compare(final Object p1, final Object p2) {
		final TabItem a = (TabItem)p1;
		final TabItem b = (TabItem)p2;
		return a.titleResId < b.titleResId
			? -1
			: a.titleResId > b.titleResId
				? 1
				: 0;
	}
}
