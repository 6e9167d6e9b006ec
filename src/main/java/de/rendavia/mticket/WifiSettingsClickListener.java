package de.rendavia.mticket;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the Wi-Fi settings.
 */
final class WifiSettingsClickListener implements DialogInterface.OnClickListener {

    /**
     * Kept for the lifetime of the dialog so it can start the settings activity when the button is
     * pressed.
     */
    private Context context;

    /**
     * Provide a context for {@link #onClick(DialogInterface, int)} to start the settings view.
     */
    WifiSettingsClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        // Opens the Wi-Fi settings whichever button triggered the click.
        final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

}
