package de.allavan.uptrade.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.storage.AsyncTaskExecutor;
import app.storage.PreferenceStore;
import app.storage.ResourceManager;
import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

/**
 * Starts the app on the host as a device would: with the ANDROID_ID a real device always has,
 * from the manifest's launcher intent, and through its first-start content download from the
 * stand-in resource server. Test classes that use it run with @LazyApplication(LazyLoad.ON), so
 * the app starts here.
 */
public final class TestDevice {

    /** The activities started through {@link #start(Intent)}. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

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
        // A new device: the SettingsManager a test before left in this JVM holds that app's
        // settings (such as the tab it showed last), so it is made anew from this app's.
        final java.lang.reflect.Field settings = SettingsManager.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        resetShopSession();
        final Application app = startApp();
        final ActivityController<? extends Activity> launcher =
                start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The question's button is "load"; the start row's contacts notice may come first.
        final String load = app.getString(R.string.load);
        final AlertDialog question = waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && load.contentEquals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                    return (AlertDialog) dialog;
                }
            }
            return null;
        });
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ResourceManager.getInstance().isResourceAvailable("points")
                && PreferenceStore.getInstance().get(PreferenceStore.SERVER_URLS) != null ? Boolean.TRUE : null);
        return launcher;
    }

    /**
     * A new device for the shop: its session listeners (screens of a test before, which stay
     * registered as nothing destroys them) and its cached session (auth type, credentials) are
     * statics of this JVM; the listeners are dropped, save the library's own dispatcher, and the
     * session is read anew from this app's preferences.
     */
    @SuppressWarnings("unchecked")
    private static void resetShopSession() throws ReflectiveOperationException {
        final java.lang.reflect.Field screens = LibraryManager.class.getDeclaredField("sessionListeners");
        screens.setAccessible(true);
        ((Set<?>) screens.get(null)).clear();
        final java.lang.reflect.Field dispatcher = LibraryManager.class.getDeclaredField("sessionListener");
        dispatcher.setAccessible(true);
        final java.lang.reflect.Field listeners = MobileShopSession.class.getDeclaredField("sessionListeners");
        listeners.setAccessible(true);
        ((Set<Object>) listeners.get(null)).retainAll(Collections.singleton(dispatcher.get(null)));
        for (String cached : new String[] {"authType", "username", "password", "authorizationList", "purchaseConfirmed",
                "tconnectAccessToken", "tconnectUsername"}) {
            final java.lang.reflect.Field field = MobileShopSession.class.getDeclaredField(cached);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Starts the activity the intent names, as Android would for startActivity.
     */
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Android finishes the running instances of the activity before it starts the new one.
            for (final ActivityController<? extends Activity> running : started) {
                if (running.get().getClass() == type && !running.get().isDestroyed()) {
                    running.pause().stop().destroy();
                }
            }
        }
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Runs the service of that class as Android would for the last startService call that named
     * it (waiting for one while background work goes on; other started services are left in the
     * queue): created, then given the intent.
     */
    public static <S extends Service> S runStartedService(Class<S> type) throws InterruptedException {
        final Intent intent = waitFor(() -> lastStartedService(type));
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    private static Intent lastStartedService(Class<? extends Service> type) {
        final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        final List<Intent> others = new ArrayList<>();
        Intent last = null;
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                last = i;
            } else {
                others.add(i);
            }
        }
        for (Intent i : others) {
            RuntimeEnvironment.getApplication().startService(i);
        }
        return last;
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

    /**
     * Runs the main looper until the app's background tasks (those of AsyncTaskExecutor, such as
     * the content check that follows each start) have ended and their results are handled. A task
     * just handed to the pool is not yet counted as active, so the content check also counts as
     * running while its listener waits for the result.
     */
    public static void waitForBackgroundWork() throws InterruptedException {
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTaskExecutor.getExecutor();
        final int[] quiet = {0};
        waitFor(() -> {
            quiet[0] = tasks.getActiveCount() == 0 && Shadows.shadowOf(Looper.getMainLooper()).isIdle()
                    && ResourceManager.getInstance().getListener() == null ? quiet[0] + 1 : 0;
            return quiet[0] >= 2 ? Boolean.TRUE : null;
        });
    }

    /**
     * Has the stand-in resource server serve new contents under the name of one of its files, as
     * a content update on the server does; the app's next update check finds the change.
     */
    public static void serveContent(String name, String contents) throws IOException {
        final HttpURLConnection c = (HttpURLConnection) new URL("https://" + System.getProperty("fahrinfo.resourceHost") + "/content/" + name).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(contents.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != HttpURLConnection.HTTP_NO_CONTENT) {
            throw new IOException("the resource server does not serve " + name + ": " + c.getResponseCode());
        }
        c.disconnect();
    }
}
