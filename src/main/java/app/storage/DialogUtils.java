/*
 * Small UI helpers that show or hide the soft keyboard, open the Wi-Fi network picker, and show an
 * error alert. The alert adapts to whether a server message is present and whether the network is
 * reachable. showErrorDialog wires its settings button to OpenSettingsListener, which calls back
 * into openWifiSettings.
 */
package app.storage;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.allavan.uptrade.android.core.NetworkUtils;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.RequestError;

public class DialogUtils {
	private static final String TAG = DialogUtils.class.getSimpleName();

	/**
	 * Hides the user virtual keyboard.
	 * 
	 * @param context
	 *            Context to use.
	 * @param windowToken
	 *            Window token of window having the focus.
	 */
	public static void hideKeyboard(Context context, IBinder windowToken) {
		// getSystemService can return null, so both keyboard helpers check the manager before
		// using it.
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/**
	 * Shows the virtual keyboard. 
	 * 
	 * @param context
	 *            Context to use.
	 * @param view
	 *            View to get focus.
	 */
	public static void showKeyboard(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (manager != null) {
			// SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
			manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}

    public static void showErrorDialog(Context context, RequestError aMessage) {
        // Every variant of the alert has an OK button that cancels the dialog.
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context)
                .setNeutralButton(R.string.ok, new CancelClickListener());

        final AlertDialog dialog;
        // A server message takes priority. Without one, lack of connectivity gives an offline
        // dialog with a settings shortcut, and otherwise a generic request error is shown.
        if (aMessage != null && aMessage.getMessage() != null) {
            alertBuilder.setTitle(R.string.dialog_error_title).setMessage(aMessage.getMessage());
            dialog = alertBuilder.create();
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            dialog = alertBuilder.setTitle(R.string.dialog_notonline_title)
                    .setMessage(R.string.dialog_notonline_msg)
                    .setPositiveButton(R.string.settings, new OpenSettingsListener(context))
                    .create();
        } else {
            dialog = alertBuilder.setTitle(R.string.dialog_error_title).setMessage(
                    R.string.dialog_requesterror_msg).create();
        }

        dialog.show();
	}

	static void openWifiSettings(Context context) {
		final Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
		// Devices with no activity for the Wi-Fi picker action throw ActivityNotFoundException,
		// which is only logged.
		try {
            context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtil.warn(TAG, e);
		}
	}
}
