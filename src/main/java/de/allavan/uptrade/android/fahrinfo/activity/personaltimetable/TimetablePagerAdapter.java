package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

import app.storage.TabbedFragment;

/**
 * Pager adapter that puts one TimetableDetailFragment on each page for each trip of the timetable.
 * It uses a child FragmentManager and finds pages by tag. Page adds and removes during one pager
 * update are collected into a single transaction, which finishUpdate commits. setTimetable rebinds
 * pages that already exist to the new timetable before it notifies the pager.
 */
public class TimetablePagerAdapter extends PagerAdapter {
	static final String															TAG			= TimetablePagerAdapter.class.getSimpleName();
	private Timetable		timetable = Timetable.EMPTY;
	private FragmentManager													fragmentManager	= null;
	/**
	 * Started lazily by instantiateItem or destroyItem, and committed and cleared in finishUpdate,
	 * so all changes from one pager update go through one commit.
	 */
	private FragmentTransaction	transaction = null;
	/**
	 * Holds NO_ID until the first instantiateItem. Until then setTimetable has no page tags to
	 * look up.
	 */
	private int					containerId = View.NO_ID;

	public TimetablePagerAdapter(final FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Only queues the removal; the fragment stays until finishUpdate commits.
	 */
	@Override
	public void destroyItem(final ViewGroup container, final int position,
			final Object object) {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		transaction.remove((Fragment) object);
	}

	/**
	 * The field is cleared before the commit so a new update starts a new transaction. Allowing
	 * state loss lets the commit go through even after state has been saved.
	 */
	@Override
	public void finishUpdate(final ViewGroup container) {
		final FragmentTransaction t = transaction;
		transaction = null;
		if (t != null) {
			t.commitAllowingStateLoss();
		}
	}

	@Override
	public int getCount() {
		return timetable.getTripCount();
	}

	/**
	 * A fragment already registered under the page tag is reused and only shown the trip at this
	 * position. A new fragment is created only when no fragment is found under that tag.
	 */
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// The container id is kept so that setTimetable can rebuild the page tags later.
		containerId = container.getId();
		final String tag = pageTag(container.getId(), position);
		TabbedFragment fragment = (TabbedFragment) fragmentManager
				.findFragmentByTag(tag);
		if (fragment == null) {
			if (transaction == null) {
				transaction = fragmentManager.beginTransaction();
			}
			final TimetableDetailFragment detailFragment = new TimetableDetailFragment();
			fragment = detailFragment;
			detailFragment.showTrip(timetable, position);
			detailFragment.disableOptionsMenu();
			// we do have our own options
			detailFragment.setHasOptionsMenu(false);
			transaction.add(container.getId(), fragment, tag);
		} else if (fragment instanceof TimetableDetailFragment) {
			((TimetableDetailFragment) fragment).showTrip(timetable, position);
		}
		return fragment;
	}

	/**
	 * For holder id 42 and position 3 this gives "detailpage:42:3". TripPagerFragment builds the
	 * same tags to find pages.
	 */
	public static String pageTag(final int holderId, int pos) {
		return "detailpage:" + holderId + ":" + pos;
	}

	/**
	 * A queued fragment has no view until the transaction commits, and until then it matches no
	 * view.
	 */
	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		if ((view == null) || !(object instanceof Fragment)) {
			return false;
		}
		Fragment f = (Fragment) object;
		return f.getView() == view;
	}

	/**
	 * Null is rejected at once. Existing pages at positions 0 to the new trip count minus one are
	 * shown their trip again, and pages beyond that count are left for the pager to remove after
	 * notifyDataSetChanged.
	 */
	public final void setTimetable(Timetable timetable) {
		if (timetable == null) {
			throw new NullPointerException();
		}
		this.timetable = timetable;
		if (containerId != View.NO_ID) {
			for (int i = 0; i < timetable.getTripCount(); i++) {
				final Fragment f = fragmentManager.findFragmentByTag(pageTag(containerId, i));
				if (f instanceof TimetableDetailFragment) {
					((TimetableDetailFragment) f).showTrip(timetable, i);
				}
			}
		}
		notifyDataSetChanged();
	}
}
