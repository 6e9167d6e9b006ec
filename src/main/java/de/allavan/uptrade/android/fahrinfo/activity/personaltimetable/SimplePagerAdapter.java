/*
 * Pager adapter with a fixed count of two pages that creates no views itself. It uses the page
 * position as the page key, so a page's view must already be tagged with its Integer position to
 * be matched.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class SimplePagerAdapter extends PagerAdapter {
	private final int pageCount;

	public SimplePagerAdapter() {
		pageCount = 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns the boxed position as the key object; no view is added to the container here.
		return position;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A view belongs to a page only when its tag equals that page's Integer key, for example a
		// view tagged 1 for position 1.
		Object tag = view.getTag();
		return tag != null && tag.equals(object);
	}
}
