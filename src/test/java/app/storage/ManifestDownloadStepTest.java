package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import de.allavan.uptrade.android.core.TestDevice;

/**
 * The content update: the check that runs whenever the main screen shows compares the app's
 * manifest with the resource server's, downloads what changed and then cleans the old files out.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ManifestDownloadStepTest {

    @Test
    public void aFileChangedOnTheServerIsDownloadedByTheNextCheck() throws Exception {
        final ActivityController<? extends Activity> screen = TestDevice.launchWithContent();
        final ResourceManager resources = ResourceManager.getInstance();
        final String served = text("impress");
        final File oldFile = new File(resources.getResourcePath("impress"));
        final String changed = served.replace("</body>", "<p>New address from " + System.currentTimeMillis() + "</p></body>");
        TestDevice.waitForBackgroundWork();
        TestDevice.serveContent("impress", changed);
        try {
            screen.pause().resume();
            assertEquals(changed, TestDevice.waitFor(() -> {
                final String text = text("impress");
                return text.equals(changed) ? text : null;
            }));
            assertTrue(oldFile.exists());
            // the check after it finds everything in place and deletes the file no longer listed
            TestDevice.waitForBackgroundWork();
            screen.pause().resume();
            TestDevice.waitFor(() -> oldFile.exists() ? null : Boolean.TRUE);
        } finally {
            TestDevice.serveContent("impress", served);
        }
    }

    /** The file of a resource as stored on the device. */
    private static String text(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get(ResourceManager.getInstance().getResourcePath(name))), StandardCharsets.UTF_8);
        } catch (AdjustmentException | IOException e) {
            throw new AssertionError(e);
        }
    }
}
