/*
 * Positive button of the contacts permission dialog: the settings intent is started from the
 * fragment itself, so the result arrives in that fragment's onActivityResult under
 * REQUEST_PERMISSION_SETTINGS.
 */
package de.rendavia.mticket;

import android.content.DialogInterface;

import app.storage.AppSettingsIntents;

final class SettingsClickListener implements DialogInterface.OnClickListener {
    private BaseTickeosFragment activity;

    SettingsClickListener(BaseTickeosFragment baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Returning from settings retries the pending contact result.
        activity.startActivityForResult(AppSettingsIntents.createSettingsIntent(activity.getContext()), BaseTickeosFragment.REQUEST_PERMISSION_SETTINGS);
    }
}
