package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.allavan.uptrade.android.core.TestDevice;

/**
 * An exception nobody catches reaches the transit stand-in's crash endpoint with its stack
 * trace, through the handler the app installs at its start.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsReportedWithItsStackTrace() throws Exception {
        // The handler that was there before the app's start, which on a device ends the process.
        final List<Throwable> previous = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
        TestDevice.launchWithContent();
        // Reports of earlier runs are left out.
        final File[] earlier = new File(System.getProperty("stubserver.crashReports")).listFiles();
        for (File stale : earlier != null ? earlier : new File[0]) {
            stale.delete();
        }
        final Thread worker = new Thread(CrashHandlerTest::failSomewhere, "worker");
        worker.start();
        worker.join();

        // Sent before the previous handler has it.
        final JsonObject report = reportOfThisCrash();
        assertEquals("no departures for the worker", previous.get(0).getMessage());
        final String text = report.getAsJsonObject("crashReport").get("report").getAsString();
        assertTrue(text, text.startsWith("de.allavan.uptrade.android.fahrinfo.augsburg "));
        assertTrue(text, text.contains("java.lang.IllegalStateException: no departures for the worker\n"
                + "\tat app.storage.CrashHandlerTest.failSomewhere(CrashHandlerTest.java:"));
    }

    private static void failSomewhere() {
        throw new IllegalStateException("no departures for the worker");
    }

    /** The report the stand-in saved for this test's exception, or null while there is none. */
    private static JsonObject reportOfThisCrash() {
        final File[] files = new File(System.getProperty("stubserver.crashReports")).listFiles();
        if (files != null) {
            for (File f : files) {
                try {
                    final String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    if (json.contains("no departures for the worker")) {
                        return JsonParser.parseString(json).getAsJsonObject();
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return null;
    }
}
