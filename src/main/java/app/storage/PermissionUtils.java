/*
 * Answers whether the app may read contacts: on newer SDK levels by finding the permission in the
 * package's requested list, on older ones by asking the package manager whether it is granted.
 */
package app.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

    private static final String TAG = PermissionUtils.class.getSimpleName();

    private PermissionUtils() {
    }

    public static boolean hasContactsPermission(Context context) {
        boolean hasPermission = false;
        // From SDK 23 this only checks that the manifest requests the permission. Below 23,
        // checkPermission must report it granted.
        if (Build.VERSION.SDK_INT >= 23) {
            hasPermission = hasPermission(context, Manifest.permission.READ_CONTACTS);
        } else {
            int contactsPermission = context.getPackageManager().checkPermission(
                    Manifest.permission.READ_CONTACTS, context.getPackageName());
            hasPermission = PackageManager.PERMISSION_GRANTED == contactsPermission;
        }

        return hasPermission;
    }

    /**
     * Searches the app's own requested permissions for an exact string match, which reflects the
     * manifest, not whether the permission was granted at runtime.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests none, which gives false.
            if (info.requestedPermissions != null) {
                String[] permissions = info.requestedPermissions;
                int count = permissions.length;

                for (int i = 0; i < count; ++i) {
                    String p = permissions[i];
                    // Calling equals on the argument skips null array entries; a null permission
                    // argument throws NullPointerException.
                    if (permission.equals(p)) {
                        hasPermission = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the failure is logged and false is returned.
            LogUtils.logThrowable(TAG, e);
        }

        return hasPermission;
    }
}
