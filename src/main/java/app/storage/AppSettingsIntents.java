package app.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents into the system settings.
 */
public final class AppSettingsIntents {

    private AppSettingsIntents() {
    }

    /**
     * @return an intent showing this app's details page in the system settings, where the user can
     * grant permissions
     */
    public static Intent createSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
}
