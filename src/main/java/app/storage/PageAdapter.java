/*
 * Supplies a fixed list of page fragments to a view pager. It titles each tab with the string
 * resource stored in the page's "resTitle" argument, resolved through the owning pager fragment.
 */
package app.storage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

final class PageAdapter extends FragmentPagerAdapter {

	private PagerFragment pagerFragment;

	@SuppressWarnings("rawtypes")
	private ArrayList pages;

	@SuppressWarnings("rawtypes")
	PageAdapter(PagerFragment pagerFragment, FragmentManager fragmentManager, ArrayList pageFragments) {
		super(fragmentManager);
		this.pagerFragment = pagerFragment;
		this.pages = pageFragments;
	}

	@Override
	public final Fragment getItem(int position) {
		return getPage(position);
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	private PageFragment getPage(int position) {
		// The raw list must hold PageFragment objects; any other element fails this cast.
		return (PageFragment)pages.get(position);
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return pagerFragment.getText(getPage(position).getArguments().getInt("resTitle"));
	}
}
