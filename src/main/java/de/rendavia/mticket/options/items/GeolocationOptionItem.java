/*
 * Option list entry that toggles station search by location, stored as a boolean preference.
 * update() derives the checkbox state from that preference and the coarse location permission.
 * onAction() acts on that cached state: switching off clears the preference, while switching on
 * either stores the preference and then checks that a location provider is on, or first asks for
 * the permission through a three-button dialog. The dialog routes the permission request or the
 * settings screen through the fragment given to the constructor.
 */
package de.rendavia.mticket.options.items;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import de.rendavia.mticket.options.BaseOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;

import app.storage.AppSettingsIntents;
import app.storage.StringResources;

public class GeolocationOptionItem extends BaseOptionItem {

    private static final String TAG = GeolocationOptionItem.class.getSimpleName();
    /**
     * Cached checkbox state, written only by update() and read by onAction() and
     * getCheckboxState(), so update() must run before an action reflects the current preference;
     * it is false until then.
     */
    private boolean mChecked;
    /**
     * Kept because the permission dialog's listener has no fragment argument and needs one to
     * request the permission or open the app settings.
     */
    final BaseOptionFragment mFragment;

    public GeolocationOptionItem(Context context, BaseOptionFragment fragment) {
        super(context, context.getString(StringResources.tickeos_option_gps_location), context.getString(StringResources.tickeos_option_gps_location_description));
        mFragment = fragment;
    }

    @Override
    public void onAction(BaseOptionFragment fragment) {
        // A checked item turns the feature off with no permission or provider checks.
        if (mChecked) {
            MobileShopPrefs.putBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, Boolean.valueOf(false));
            fragment.refreshList();
        } else {
            // Below API level 23 permissions are granted at install time, so the runtime check is
            // skipped there.
            if ((Build.VERSION.SDK_INT < 23) || checkLocationPermsission()) {
                MobileShopPrefs.putBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, Boolean.valueOf(true));
                fragment.refreshList();
                // Runs after the preference is stored, so the feature stays enabled even if the
                // user then cancels the location settings dialog.
                checkGpsEnabled();
            } else {
                // Without the permission nothing is stored yet; the dialog decides what happens
                // next.
                showPermissionDialog();
            }
        }
    }


    private boolean checkLocationPermsission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void checkGpsEnabled() {
        if (!isProviderEnabled()) {
            showGpsDialog();
        }
    }

    private boolean isProviderEnabled() {
        LocationManager lm = (LocationManager)getContext().getSystemService(Context.LOCATION_SERVICE);
        // True if either GPS or network location is on, so the settings dialog appears only when
        // both are off.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void showPermissionDialog() {
        DialogInterface.OnClickListener permissionOCL = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Any button other than Cancel counts, so both "Set" and "Settings" store the
                // preference as true before the permission exists; update() still reports
                // unchecked until the permission is granted.
                boolean settingsClicked = id == DialogInterface.BUTTON_NEGATIVE ? false : true ;
                if (settingsClicked) {
                    MobileShopPrefs.putBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, Boolean.valueOf(true));
                }
                switch (id) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        // The permission request goes through the fragment given to the
                        // constructor, not the one passed to onAction().
                        mFragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
                        break;
                    }
                    case DialogInterface.BUTTON_NEUTRAL: {
                        Intent settingsIntent = AppSettingsIntents.createSettingsIntent(getContext());
                        mFragment.startActivity(settingsIntent);
                        break;
                    }
                    default: {
                        // nothing
                    }
                }
            }
        };
        new AlertDialog.Builder( getContext() ).setTitle(StringResources.tickeos_title_need_permission_location)
                .setMessage(StringResources.tickeos_msg_permission_required_findlocationstation)
                .setNegativeButton(StringResources.dialog_cancel, permissionOCL)
                .setNeutralButton(StringResources.dialog_settings, permissionOCL)
                .setPositiveButton(StringResources.dialog_set, permissionOCL)
                .show();
    }

    private void showGpsDialog() {
        new AlertDialog.Builder( getContext() ).setTitle(StringResources.dialog_gps_disabled_title)
                .setMessage( StringResources.dialog_gps_disabled_msg )
                .setNegativeButton(StringResources.dialog_cancel, null)
                .setPositiveButton(StringResources.dialog_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callGPSActivity = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                        getContext().startActivity(callGPSActivity);
                    }
                })
                .show();
    }

    @Override
    public void update() {
        // A missing preference defaults to true, so with the permission granted and nothing stored
        // yet the item shows as checked; without the permission it is always unchecked.
        mChecked = (MobileShopPrefs.getBoolean( getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true)
                    && checkLocationPermsission());
    }

    @Override
    public int getCheckboxState() {
        return mChecked ? CHECK_CHECKED : CHECK_UNCHECKED;
    }
}
