/*
 * Builds the alert shown when no position was found. One reason offers a button to the system
 * location settings; any other reason gives a plain timeout notice.
 */
package app.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * Tells why the current position could not be found: the location update timed out, or both
 * location providers are off (then the location settings can be opened).
 */
final class PositionErrorDialog implements DialogInterface.OnClickListener {

	private final Context context;

	private PositionErrorDialog(Context context) {
		this.context = context;
	}

	static AlertDialog create(Context context, int reason) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (reason == SearchRow.LM_BOTH_PROVIDERS_DISABLED) {
			// Only this branch registers an instance as a listener, so onClick runs just for the
			// settings button and does not check which button was pressed.
			builder.setTitle(R.string.dialog_gps_disabled_title)
					.setMessage(R.string.dialog_gps_disabled_msg)
					.setPositiveButton(R.string.settings, new PositionErrorDialog(context))
					.setNegativeButton(R.string.cancel, null);
		} else {
			builder.setTitle(R.string.dialog_position_timeout_title)
					.setMessage(R.string.dialog_position_timeout_msg)
					.setNeutralButton(R.string.ok, null);
		}
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The context need not be an activity, so the settings screen is started in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A missing settings screen is logged instead of crashing the click.
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			LogUtil.warn(PositionErrorDialog.class.getSimpleName(), e);
		}
	}
}
