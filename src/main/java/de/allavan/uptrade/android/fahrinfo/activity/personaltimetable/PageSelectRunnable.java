/*
 * A posted task that restarts work on the visible page of a TripPagerFragment once the fragment
 * has resumed.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

final class PageSelectRunnable implements Runnable {
	private TripPagerFragment fragment;

	PageSelectRunnable(TripPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// By the time the posted task runs, the fragment may already be paused, so visibility is
		// only restored while it is still resumed.
		if (fragment.isResumed()) {
			fragment.updateVisiblePage(fragment.currentPage);
		}
	}
}
