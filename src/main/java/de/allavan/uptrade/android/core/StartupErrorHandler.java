package de.allavan.uptrade.android.core;

import app.storage.ChangeListener;
import app.storage.CrashReporter;
import app.storage.FeedbackException;
import app.storage.Listeners;
import app.storage.PointDatabase;
import app.storage.PreferenceStore;
import app.storage.AppEnvironment;

final class StartupErrorHandler implements ChangeListener
{
	/**
	 * Reference to the current app instance.
	 */
	private EosApplication app;
	
	/**
	 * Create a listener that reloads the stores when resources change
	 * @param app The app context
	 */
	StartupErrorHandler(final EosApplication app)
	{
		this.app = app;
	}
	
	@Override
	public final void onChanged()
	{
		// Runs in this order. If one step throws, the remaining reloads are skipped.
		try
		{
			PreferenceStore.getInstance().reload(); 
			AppEnvironment.getInstance().getSession().loadServers();
			Listeners.getInstance().reload();
			PointDatabase.getInstance().reset();
		}
		catch (final FeedbackException e)
		{
			e.printStackTrace();
			
			// crashHandled lives on the app, so only the first FeedbackException per process is
			// reported. Later ones are only printed.
			if (!app.crashHandled)
			{
				app.crashHandled = true;
				CrashReporter.getInstance().report(app, e);
			}
		}
	}
}
