/*
 * Timer task that posts the dashboard refresh to the UI thread, since it runs on the timer's
 * thread. It skips the refresh while the fragment has no activity.
 */
package app.storage;

import java.util.TimerTask;

import android.app.Activity;

final class UiRefreshTimerTask extends TimerTask
{
	final DashboardFragment	fragment;


	UiRefreshTimerTask(DashboardFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public final void run()
	{
		final Activity activity = this.fragment.getActivity();
		if (activity != null)
		{
			activity.runOnUiThread(new UiRefreshRunnable(this));
		}
	}
}
