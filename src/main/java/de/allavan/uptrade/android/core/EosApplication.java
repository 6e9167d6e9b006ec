/*
 * Sets up process-wide services once per process. onCreate first publishes the instance and hands
 * the context to AppContext. It then initializes the environment, resources and preferences, and
 * registers a listener that reloads stores when resources change. Next it installs a global
 * uncaught-exception handler and starts the session, notifications and ticketing. Last, it clears
 * the stored state preferences. getInstance throws until onCreate has run, while the state manager
 * is built in a static block and shared for the life of the process.
 */
package de.allavan.uptrade.android.core;

import android.app.Application;
import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.mobileshop.TicketLauncher;
import de.allavan.uptrade.android.fahrinfo.notification.NotificationController;

import app.storage.AppContext;
import app.storage.AugsburgConfigVariant;
import app.storage.CrashHandler;
import app.storage.CrashReporter;
import app.storage.FileStore;
import app.storage.PreferenceStore;
import app.storage.ResourceManager;
import app.storage.AppEnvironment;

import java.util.ArrayList;
import java.util.Collection;

public class EosApplication extends Application 
{
	private static EosApplication instance;
	private static final AugsburgConfigVariant stateManager;
	
	static
	{
		stateManager = new AugsburgConfigVariant();
	}
	
	public static EosApplication getInstance()
	{
		// Fails fast for any caller that runs before onCreate has assigned instance.
		if(instance == null)
			throw new IllegalStateException();
		
		return instance;
	}
	
	public static AugsburgConfigVariant getStateManager() 
	{
		return stateManager;
	}
	
	/**
	 * Indicates if an unhandleable exception has already been reported
	 */
	boolean crashHandled = false;
	
	
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		try
		{
			// Forces AsyncTask's class to load here on the main thread, which on older platform
			// versions binds its internal handler to the main looper; the exception is ignored.
			Class.forName("android.os.AsyncTask");
		}
		catch (final ClassNotFoundException e)
		{
		}

		EosApplication.instance = this;
		AppContext.setContext(this);

		AppEnvironment.init();
		
		ResourceManager.init(this);
		
		// Initialize the preference store
		PreferenceStore.init();
		
		// Register reset handler
		{
			ResourceManager.getInstance()
				.addChangeListener(
						new StartupErrorHandler(this));
		}
		
		// Global crash handling
		{
				final CrashHandler crashHandler = new CrashHandler();
				crashHandler.setReporter(CrashReporter.getInstance());
				Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			
		}
		// Start the session tracking.
		AppEnvironment.getInstance().startSession();
		
		
		
		NotificationController.getInstance(this);
		
		TicketLauncher.initTicketing(this);
				
		// clear stored state
		{
			// The prefix comes from the config variant, so only that variant's state preferences
			// are wiped; apply() writes them asynchronously.
			final String cs = AugsburgConfigVariant.getPreferencesPrefix() + ".StateManager";
			this.getSharedPreferences(cs, Context.MODE_PRIVATE)
					.edit().clear().apply();        
        }
	}

	
	

	/**
	 * Deletes the files the application has left in its cache directory.
	 */
	public static void cleanUp()
	{
		final FileStore store = ResourceManager.getInstance().getFileStore();
		final Collection<String> files = new ArrayList<String>();
		store.collectFiles(getInstance().getCacheDir(), files);
		for (final String file : files)
		{
			store.deleteFile(file);
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}
}
