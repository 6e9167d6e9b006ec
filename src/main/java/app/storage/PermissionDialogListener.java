/*
 * Handles the buttons of LocationField's permission dialog. Cancel stores geolocation as disabled
 * in the preferences, which makes buildValueModel skip it later; any other button stores it as
 * enabled. The neutral button opens the app settings. The positive button asks the host for fine
 * location permission in the rationale dialog, or reruns buildValueModel with forceRequest true
 * after the first-time dialog.
 */
package app.storage;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;

final class PermissionDialogListener implements DialogInterface.OnClickListener {
    private LocationField loc;
    private boolean first;

    PermissionDialogListener(LocationField loc, boolean first) {
        this.loc = loc;
        this.first = first;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean saneSet = which != DialogInterface.BUTTON_NEGATIVE;
        MobileShopPrefs.putBoolean(loc.getContext(),
            MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION,
            saneSet);

        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                Intent myIntent = AppSettingsIntents.createSettingsIntent(
                    loc.getContext());
                // Request code 0 is not matched by LocationField's own branches, so its result
                // goes to the base class.
                loc.startActivityForResult(myIntent, 0);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (!first) {
                    loc.getActivityHost().notifyFieldPermissionRequired(
                        Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    loc.buildValueModel(true);
                }
                break;
        }
    }
}
