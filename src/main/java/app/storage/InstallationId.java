/*
 * Gives a random UUID made once per installation. The first call reads it from the app's shared
 * preferences, or makes and stores a new one if it is missing. Later calls return the cached
 * static value.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import de.allavan.uptrade.android.core.EosApplication;

/**
 * A random id made once per installation and kept in the app's preferences.
 */
public final class InstallationId {

    private static String installationId;

    private InstallationId() {
    }

    /**
     * Synchronized, so two first calls at the same time cannot each make a different id.
     */
    public static synchronized String getInstallationId() {
        if (installationId == null) {
            final SharedPreferences preferences = EosApplication.getInstance()
                    .getSharedPreferences(AugsburgConfigVariant.getPreferencesName(), Context.MODE_PRIVATE);
            installationId = preferences.getString("installationId", null);
            if (installationId == null) {
                installationId = UUID.randomUUID().toString();
                // apply writes to disk in the background, and the id kept in memory is returned at
                // once.
                preferences.edit().putString("installationId", installationId).apply();
            }
        }
        return installationId;
    }
}
