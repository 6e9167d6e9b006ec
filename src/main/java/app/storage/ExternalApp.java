package app.storage;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * Represents an external app to link from within a product.
 * This has a name and includes some logic on finding apps.
 */
public abstract class ExternalApp {

	private final String appName;
	private final String packageName;

	ExternalApp(String name, String packageName) {
		this.appName = name;
		this.packageName = packageName;
	}

	/**
	 * Attempt to open this app. If it is not installed, offer to go to PlayStore.
	 *
	 * @param context Context for the new Activity to start
	 * @return always true
	 */
	public final boolean openOrPromptInstall(Context context) {
		if (!tryStartActivity(context)) {
		/* It seems we need to go to the play store.
		 * Get the app name for the dialog.
		 */
			int appNameId = ResourceLookup.findResourceId(context, "string", new CharSequence[]{"appname", appName});
			String appName = appNameId != 0 ? context.getString(appNameId) : "";

			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
			dlgBuilder.setMessage(context.getString(R.string.missingapp_dlg_msg, appName))
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.go_to_playstore, new DialogLinkListener(this, context))
					.show();
		}
		// True even when the app was missing and only the install dialog is shown.
		return true;
	}

	private boolean tryStartActivity(Context context) {
		Intent intent = this.createLaunchIntent();
		// Needed because the context may not be an Activity; starting from such a context without
		// a new task fails.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		boolean ret;
		try {
			context.startActivity(intent);
			ret = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * This will try to open the Play Store app with the given app and then fall back to a webbrowser if that fails.
	 *
	 * @param context Context for the new Activity to start
	 */
	public final void openInPlayStore(Context context) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			return;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// just try with the browser
		}

		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			// If neither the store app nor a browser exists, nothing is shown to the user.
			e.printStackTrace();
			// ok, lets give up :(
		}
	}

	/**
	 * Creates an intent that can be used to open the external app.
	 *
	 * @return Intent used to launch the external app
	 */
	public abstract Intent createLaunchIntent();

	@Override
	public String toString() {
		return ExternalApp.class.getSimpleName() +
				"{name=" + appName + " pkg=" + packageName + "}";
	}
}
