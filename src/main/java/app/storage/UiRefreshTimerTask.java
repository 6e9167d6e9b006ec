package app.storage;

import java.util.TimerTask;

/**
 * Runs on the timer thread; the fragment's views are touched only through runOnUiThread.
 */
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
		// Skipped once the fragment has no activity.
		if (this.fragment.getActivity() != null)
		{
			this.fragment.getActivity().runOnUiThread(new UiRefreshRunnable(this));
		}
	}
}
