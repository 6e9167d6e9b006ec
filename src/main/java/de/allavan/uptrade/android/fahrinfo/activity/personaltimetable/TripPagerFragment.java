/*
 * Pages through the trips of a timetable, one TimetableDetailFragment per trip, and provides the
 * options menu of the current page. currentPage records the selected page index. visiblePage
 * records the page whose fare calculation is running: visibility changes cancel the calculation on
 * the old page and start it on the new one. onPause clears visibility, and onResume posts a
 * PageSelectRunnable that restores it once the fragment is resumed.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

import app.storage.FragmentOpener;
import app.storage.TimetableFragment;

public class TripPagerFragment extends TimetableFragment implements
		OnPageChangeListener {
	static final String TAG = TripPagerFragment.class.getSimpleName();
	/**
	 * Set to -1 until a page is selected. It is also used to rebuild the current page's tag.
	 */
	int currentPage = -1;
	/** last visible page. */
	private int visiblePage = -1;
	private ViewPager pager = null;
	private TimetablePagerAdapter adapter = null;
	private Handler handler;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// register as options menu provider
		setHasOptionsMenu(true);
		// An empty timetable is set so that the adapter always gets a non-null one, because its
		// setTimetable throws on null.
		if (getTimetable() == null) {
			setTimetable(Timetable.EMPTY, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_trip_pager,
				container, false);
		pager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// The adapter is cleared in onDestroyView, so each new view creates it again with the
		// child fragment manager.
		if (adapter == null) {
			adapter = new TimetablePagerAdapter(getChildFragmentManager());
		}
		adapter.setTimetable(getTimetable());
		pager.addOnPageChangeListener(this);
		pager.setAdapter(adapter);
		// A page selected before the view was recreated is restored in the new pager.
		if (currentPage >= 0) {
			pager.setCurrentItem(currentPage);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// start calculations
		if (handler == null) {
			handler = new Handler();
		}
		// The visibility update is posted instead of run directly, so it happens after the pager
		// has had a chance to create its pages.
		handler.post(new PageSelectRunnable(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		// notify fragment about invisibility
		updateVisiblePage(-1);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu,
			final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (currentFragment() instanceof TimetableDetailFragment) {
			TimetableDetailFragment.inflateOptionsMenu(menu, inflater);
		}
	}

	/**
	 * The adapter only gets the new table while a view exists. Otherwise onCreateView gives it the
	 * current one later.
	 */
	@Override
	public final Timetable setTimetable(Timetable timetable, boolean copy) {
		final Timetable table = super.setTimetable(timetable, copy);
		if (adapter != null) {
			adapter.setTimetable(table);
		}
		return timetable;
	}

	@Override
	public void onDestroyView() {
		pager.removeOnPageChangeListener(this);
		pager = null;
		adapter = null;
		rootView = null;
		super.onDestroyView();
	}

	@Override
	public void onPageScrolled(final int position,
			final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
	}

	@Override
	public void onPageSelected(final int position) {
		selectPage(position);
	}

	/**
	 * Despite its name the parameter is a page index. Calculation only starts while the fragment
	 * is visible, but the selected index and the pager position are updated in any case.
	 */
	public final void selectPage(final int state) {
		if (isVisible()) {
			updateVisiblePage(state);
		}
		if (state != currentPage) {
			if (pager != null) {
				pager.setCurrentItem(state);
			}
			currentPage = state;
		}
		// The tab title follows the selected page once its fragment exists.
		final FragmentOpener currentFragment = currentFragment();
		if (currentFragment != null) {
			setTabTitle(currentFragment.getTitle());
		}
	}

	/**
	 * A state of -1 only stops the old page. For example, going from 2 to 4 cancels page 2 and
	 * starts page 4, and calling again with 4 does nothing.
	 */
	final void updateVisiblePage(final int state) {
		if (state != visiblePage) {
			// old page
			if (visiblePage >= 0) {
				setPageVisible(visiblePage, false);
			}
			// new page
			if (state >= 0) {
				setPageVisible(state, true);
			}
			visiblePage = state;
		}
	}

	/**
	 * Pages whose fragment is not yet a TimetableDetailFragment are skipped without error.
	 */
	private void setPageVisible(int item, boolean visible) {
		// The tag is built from R.id.viewpager, which matches the adapter's tags because the
		// adapter uses the pager's own id as the container id.
		final String tag = TimetablePagerAdapter.pageTag(
				R.id.viewpager, item);
		final Fragment f = getChildFragmentManager().findFragmentByTag(tag);
		if (f instanceof TimetableDetailFragment) {
			final TimetableDetailFragment df = (TimetableDetailFragment) f;
			if (visible) {
				df.calculateFares(false);
			} else {
				df.cancelCalculation();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(
			final MenuItem item) {
		final FragmentOpener currentFragment = currentFragment();
		if (currentFragment instanceof TimetableDetailFragment) {
			final TimetableDetailFragment df = (TimetableDetailFragment) currentFragment;
			return df.handleMenuItem(item, true);
		}
		return false;
	}

	/** @return fragment of the current page. */
	private FragmentOpener currentFragment() {
		// The child fragment manager is only used while the fragment is attached to an activity.
		if (getActivity() == null) {
			// not attached to an activity
			return null;
		}
		final String tag = TimetablePagerAdapter.pageTag(
				R.id.viewpager, currentPage);
		return (FragmentOpener) getChildFragmentManager()
				.findFragmentByTag(tag);
	}
}
