package de.allavan.uptrade.android.core;

import android.app.Application;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

/**
 * Gives the host device what a real one always has before the app starts: its ANDROID_ID. Test
 * classes that use it run with @LazyApplication(LazyLoad.ON), so the app starts here.
 */
public final class TestDevice {

    private TestDevice() {
    }

    public static Application startApp() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5a1d7c9e3b2f4a60");
        return RuntimeEnvironment.getApplication();
    }
}
