package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.foundation.ManifestResource;
import de.allavan.uptrade.android.fahrinfo.foundation.ResourceManifest;

/**
 * The manifest check through the app's ManifestLoader against the resource stand-in, after the
 * first start has downloaded its files through ResourceManager.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ManifestLoaderTest {

    @Test
    public void manifestListsTheDownloadedFilesAndThenReportsNoChange() throws Exception {
        TestDevice.launchWithContent();
        final Application app = TestDevice.startApp();
        final ResourceManager resources = ResourceManager.getInstance();
        final ManifestLoader loader = new ManifestLoader(resources.getFileStore(),
                new ImageRequest(app, AppConfigBase.HOSTS, "/resources/", "/checkManifest.php"));
        final String appId = EosApplication.getStateManager().getAppId();

        // without a kept manifest the server sends its manifest; the files the first start
        // downloaded have the checksums it lists
        final ResourceManifest manifest = loader.fetchResource("check/old.manifest", "check/new.manifest", appId, 320);
        assertNotNull(loader.getLastException() + "", manifest);
        for (String name : new String[] { "points", "settings", "adjustments", "menu" }) {
            final ManifestResource entry = manifest.getResource(name);
            assertTrue(name, resources.verifyEntry(entry));
        }
        // the station database is built from the stand-in's network
        assertEquals("Am Stadtwald", PointDatabase.getInstance().getPoint("1014", 0).getName());

        // with the kept manifest's sha1 the server has no change: no manifest, no error
        assertNull(loader.fetchResource("check/old.manifest", "check/new.manifest", appId, 320));
        assertNull(loader.getLastException());
    }
}
