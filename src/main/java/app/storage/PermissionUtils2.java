package app.storage;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public class PermissionUtils2 {
  public static Integer cachedValue;

  /**
   * Check if the application has the given permission
   * 
   * @param c      the context to query the permission state on
   * @param permission the permission to check
   * @return true, if the permission is granted, otherwise false
   */
  public static boolean hasPermission(Context c, String permission) {
    // Checks through the PackageManager for this app's own package, so any Context works, not only
    // an Activity.
    PackageManager pm = c.getPackageManager();
    if (pm.checkPermission(permission, c.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
      return false;
    }
    return true;
  }

  /**
   * Request contacts permission when not yet granted
   * @param fragment fragment we are currently in
   * @return true, if permission was already granted, false otherwise
   */
  public static boolean requestContactsPermission(Fragment fragment) {
    boolean hasPermission = false;
    if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // The flag is set by requestContactsPermissionNow right before each system request, so it
        // is false only before the first request.
        boolean askedAlready = SettingsManager.getInstance().getPreferences().getBoolean("permission_contacts_asked", false);
        // When already asked and no rationale is due, nothing is shown or requested and the method
        // returns false.
        if (!askedAlready || fragment.getActivity().shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
          // Show an explanation first; the system permission dialog is requested
          // once the user closes this explanation dialog.
          AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
          builder
              .setTitle(R.string.permission_dialog_contacts_title)
              .setMessage(R.string.permission_dialog_contacts_message1)
              .setPositiveButton(R.string.next, new ContactsRationaleClickListener(fragment));

          AlertDialog dialog = builder.create();
          dialog.setOnDismissListener(new ContactsDismissListener(fragment));
          dialog.show();
        }
      }
      else {
        // On devices with android < 6 we can request the permission immediately
        requestContactsPermissionNow(fragment);
      }
    }
    else {
      hasPermission = true;
    }
    return hasPermission;
  }

  /**
   * Request storage permission when not yet granted
   * @param fragment fragment we are currently in
   * @return true, if permission was already granted, false otherwise
   */
  public static boolean requestStoragePermission(Fragment fragment) {
    boolean hasPermission = false;
    if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      // The result arrives in the fragment's onRequestPermissionsResult with request code 2222,
      // unlike contacts which uses 1111.
      fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2222); // Always request immediately
    } else {
      hasPermission = true;
    }
    return hasPermission;
  }

  /**
   * Request location permission when not yet granted
   * @param fragment   fragment we are currently in
   * @param requestCode requestCode to be passed to requestPermissions
   * @return true, if permission was already granted, false otherwise
   */
  public static boolean requestLocationPermission(final Fragment fragment, final int requestCode) {
    boolean hasPermission = false;
    if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      // On first ask the flag is false, so the system request is made; on Android below 6 it
      // always is.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
          !fragment.getActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
          SettingsManager.getInstance().getPreferences().getBoolean("permission_location_asked", false)) {
        // Permission was asked for before and denied: show an info dialog instead of requesting again
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder
            .setTitle(R.string.permission_denied_dialog_location_title)
            .setMessage(R.string.permission_denied_dialog_location_message1)
            .setNegativeButton(R.string.cancel, new DismissClickListener4());

        AlertDialog dialog = builder.create();
        dialog.show();
      }
      else {
        requestLocationPermissionNow(fragment, requestCode);
      }
    } else {
      hasPermission = true;
    }
    // Also false when a request or dialog was started; the outcome comes later through
    // onRequestPermissionsResult.
    return hasPermission;
  }

  private static void requestLocationPermissionNow(final Fragment fragment, final int requestCode) {
    // commit writes synchronously, so the asked flag is stored before the system dialog opens and
    // the next call sees it.
    SettingsManager.getInstance().getPreferences().edit().putBoolean("permission_location_asked", true).commit();
    fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
  }

  /**
   * Package-private so the contacts dialog listeners can start the request after the explanation.
   */
  static void requestContactsPermissionNow(Fragment fragment) {
    SettingsManager.getInstance().getPreferences().edit().putBoolean("permission_contacts_asked", true).commit();
    fragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1111);
  }



}
