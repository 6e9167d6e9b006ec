/*
 * Runnable that refreshes the fragment's visible rows and then schedules itself again, so that
 * refreshes repeat until the fragment removes the callback.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

final class RefreshTask implements Runnable {
	private TripComponentFragment fragment;
	RefreshTask(TripComponentFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public final void run() {
		fragment.refreshData();
		fragment.scheduleRefresh();
	}
}
