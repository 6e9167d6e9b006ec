/*
 * Timer task for a station monitor request that posts each finished request to the fragment's UI
 * thread as a MonitorResultRunnable.
 */
package app.storage;

import android.app.Activity;

final class MonitorRefreshTask extends RequestTimerTask {

	final MonitorFragment fragment;

	MonitorRefreshTask(MonitorFragment fragment, StationMonitorRequest request, boolean ist) {
		super(request, ist);
		this.fragment = fragment;
	}

	@Override
	public final void onRequestFinished(HttpRequest request) {
		MonitorResultRunnable r = new MonitorResultRunnable(this, request);
		Activity activity = fragment.getActivity();
		// With the fragment detached there is no activity to post to, so the result is dropped.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(r);
	}
}
