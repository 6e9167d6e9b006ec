/*
 * On the UI thread, reloads the dashboard's tickets, redraws its views, then schedules the next
 * midnight refresh.
 */
package app.storage;

final class UiRefreshRunnable implements Runnable
{
	private UiRefreshTimerTask	task;


	UiRefreshRunnable(UiRefreshTimerTask task)
	{
		this.task = task;
	}


	@SuppressWarnings("synthetic-access")
	@Override
	public final void run()
	{
		this.task.fragment.reloadTickets();
		this.task.fragment.updateViews();
		this.task.fragment.scheduleMidnightRefresh();
	}
}
