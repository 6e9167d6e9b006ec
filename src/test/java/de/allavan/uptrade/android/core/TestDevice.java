package de.allavan.uptrade.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.storage.PreferenceStore;
import app.storage.ResourceManager;

/**
 * Starts the app on the host as a device would: with the ANDROID_ID a real device always has,
 * from the manifest's launcher intent, and through its first-start content download from the
 * stand-in resource server. Test classes that use it run with @LazyApplication(LazyLoad.ON), so
 * the app starts here.
 */
public final class TestDevice {

    private TestDevice() {
    }

    public static Application startApp() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5a1d7c9e3b2f4a60");
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the launcher activity and answers the first-start question to download the content.
     */
    public static ActivityController<? extends Activity> launchWithContent() throws Exception {
        final Application app = startApp();
        final ActivityController<? extends Activity> launcher =
                start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        final AlertDialog question = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ResourceManager.getInstance().isResourceAvailable("points")
                && PreferenceStore.getInstance().get(PreferenceStore.SERVER_URLS) != null ? Boolean.TRUE : null);
        return launcher;
    }

    /**
     * Starts the activity the intent names, as Android would for startActivity.
     */
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Runs the main looper while the app's background work goes on, until the value is there.
     */
    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            final T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
