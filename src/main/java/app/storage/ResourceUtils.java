/*
 * Looks up Android resources by name inside the app's resource package. That package name is read
 * once from the package of R.raw.info_options and cached in a static field. getLocalizedText
 * resolves a string by name and returns the key itself when nothing matches; getLocaleText applies
 * it to "tickeos_locale".
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.res.Resources;

public final class ResourceUtils {
    private static String packageNameCache = null;

    public static CharSequence getLocalizedText(Resources res, String key) {
        CharSequence result;
        String resourceName;

        if (key.startsWith("@string/")) {
            // 8 is the length of "@string/", so "@string/foo" is looked up as "foo".
            resourceName = key.substring(8);

        } else {
            resourceName = key;
        }

        String packageName = ResourceUtils.getPackageName(res);
        int id = res.getIdentifier(resourceName, "string", packageName);

        if (id != 0) {
            result = res.getText(id);

        } else {
            // The original key is returned, including any "@string/" prefix.
            result = key;
        }

        return result;
    }

    public static int getResourceId(Resources resources, String resourceName, String resourceType) {
        String packageName = ResourceUtils.getPackageName(resources);

        // getIdentifier returns 0 when no resource of that name and type exists.
        return resources.getIdentifier(resourceName, resourceType, packageName);
    }

    public static String getPackageName(Resources resources) {
        String result = packageNameCache;

        if (result == null) {
            result = resources.getResourcePackageName(R.raw.info_options);
            packageNameCache = result;
        }

        return result;
    }

    public static CharSequence getLocaleText(Resources res) {
        CharSequence locale;
        String localeKey = "tickeos_locale";
        locale = getLocalizedText(res, localeKey);
        return locale;
    }
}
