package app.storage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

/**
 * The button below the Google Play services error: opens the store page of Google Play services to
 * install or update it, or its app settings to enable it.
 */
final class PlayServicesClickListener implements View.OnClickListener {
	private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	private final Context context;
	private final int errorCode;

	PlayServicesClickListener(Context context, int errorCode) {
		this.context = context;
		this.errorCode = errorCode;
	}

	@Override
	public void onClick(View v) {
		final Intent intent;
		if (errorCode == ConnectionResult.SERVICE_DISABLED) {
			intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", PLAY_SERVICES_PACKAGE, null));
		} else {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + PLAY_SERVICES_PACKAGE));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtil.warn(PlayServicesClickListener.class.getSimpleName(), e);
		}
	}
}
