/*
 * Runs three background paths of the shop in one sequence on the same app. First it runs the
 * resource service and checks each stored image's decoded size against the resource list. Next it
 * runs the log job and compares the uploaded messages with the unsent log entries read beforehand.
 * Last it switches the backend on the services screen and records the next outgoing connection
 * through a ProxySelector. The @After method sets avg-live as the active backend again, so the
 * switch does not carry over into later tests.
 */
package de.rendavia.mticket.services.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.TestShop;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.options.ServiceOptionFragment;
import de.rendavia.mticket.options.items.BackendOptionItem;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.services.resources.ResourceService;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;

import app.storage.AppInfoFragment;
import app.storage.LogEntry;
import app.storage.LogMessageTable;
import app.storage.TicketDatabase;
import app.storage.ViewIds2;

/**
 * The shop's background services against the stand-in backend: the resource service stores the
 * files of its resource list, the log service (15 s after the shop's start) uploads the stored log
 * entries, and a switch to the other backend sends the next request to that backend's host.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShopServicesTest {

    @After
    public void liveBackend() {
        final Application app = RuntimeEnvironment.getApplication();
        BackendManager.setActiveBackend(app, BackendManager.getBackend("avg-live"));
        BackendManager.selectActiveBackend(app);
    }

    @Test
    public void resourcesAreStoredLogsUploadedAndTheBackendSwitchMovesTheNextRequest() throws Exception {
        final TickeosActivity shop = TestShop.open();
        final Application app = RuntimeEnvironment.getApplication();

        TestDevice.runStartedService(ResourceService.class);
        final JsonElement resources;
        // The resource list is the same JSON the server serves, so every listed resource is
        // checked.
        try (InputStream in = ShopServicesTest.class.getResourceAsStream("/stubserver/shop/resources.json")) {
            resources = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (JsonElement e : resources.getAsJsonArray()) {
            final JsonObject r = e.getAsJsonObject();
            // the row comes before the download, so the file is read again until it is whole
            final BitmapFactory.Options size = TestDevice.waitFor(() -> {
                // openResource yields null while the resource is not yet stored, and the null
                // keeps waitFor polling.
                final InputStream stored = LibraryManager.openResource(app, r.get("identifier").getAsString());
                if (stored == null) {
                    return null;
                }
                final BitmapFactory.Options bounds = new BitmapFactory.Options();
                // Only the bounds are decoded, so no bitmap is allocated; until the file is
                // complete the height does not reach the listed value.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stored, null, bounds);
                try {
                    stored.close();
                } catch (IOException closing) {
                    throw new UncheckedIOException(closing);
                }
                // Height decides completeness; width is asserted once the height matches.
                return bounds.outHeight == r.get("height").getAsInt() ? bounds : null;
            });
            assertEquals(r.get("width").getAsInt(), size.outWidth);
        }

        // the entries the sync logged (the stand-in refuses the encrypted uploads), sent as the
        // job the shop enqueues 15 s after its start
        final LogMessageTable logs = new LogMessageTable(app, TicketDatabase.getInstance(app));
        final List<String> logged = new ArrayList<>();
        // The unsent entries are captured before the job runs; they are the set the upload must
        // contain.
        for (LogEntry entry : logs.getUnsent()) {
            logged.add(entry.getMessage());
        }
        // An empty log would let the later equality pass without any upload.
        assertFalse(logged.isEmpty());
        final File uploads = new File(System.getProperty("stubserver.shopLogs"));
        // The server writes each received upload as a file into the directory named by the system
        // property. Names already present are remembered, so only uploads from this run are
        // compared.
        final Set<String> before = new HashSet<>(Arrays.asList(uploads.exists() ? uploads.list() : new String[0]));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        final JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The first pending job must belong to LogService, which shows the delayed enqueue
        // happened.
        assertEquals(LogService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // The job's work is run directly with a plain intent instead of waiting for the scheduler.
        Robolectric.buildService(LogService.class).create().get().onHandleWork(new Intent(app, LogService.class));
        final List<String> uploaded = new ArrayList<>();
        for (String name : uploads.list()) {
            if (!before.contains(name)) {
                // Each new upload is JSON with a logs array, and every message in it is collected.
                final String body = new String(Files.readAllBytes(new File(uploads, name).toPath()), StandardCharsets.UTF_8);
                for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("logs")) {
                    uploaded.add(e.getAsJsonObject().get("message").getAsString());
                }
            }
        }
        // Sorting makes the comparison ignore upload order while still counting duplicates.
        Collections.sort(logged);
        Collections.sort(uploaded);
        assertEquals(logged, uploaded);
        // After the upload no entry is left unsent.
        assertTrue(logs.getUnsent().isEmpty());

        // a long press on the options footer opens the debug pager, whose first page tells the backend
        TestShop.select(shop, ViewIds2.tickeos_main_menu_services);
        TestShop.visible(shop, ServiceOptionFragment.class).getView().findViewById(R.id.tickeos_listview_footer).performLongClick();
        // Idling lets the long click's screen change run before the polling.
        ShadowLooper.idleMainLooper();
        final AppInfoFragment info = TestDevice.waitFor(() -> TestShop.visible(shop, AppInfoFragment.class));
        // The version text must contain the active backend's id followed by a line break.
        assertTrue(((TextView) info.getView().findViewById(R.id.tickeos_app_info_version)).getText().toString()
                .contains(BackendManager.getActiveBackend().getId() + "\n"));

        // the backend option of the services screen: choose avg-qs and confirm
        TestShop.select(shop, ViewIds2.tickeos_main_menu_services);
        // The option's action is called directly and opens the backend choice dialog.
        new BackendOptionItem(shop).onAction(TestShop.visible(shop, ServiceOptionFragment.class));
        final Backend qs = BackendManager.getBackend("avg-qs");
        // The dialog lists the backends in getBackends order, so the index of avg-qs is the item
        // to click.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(BackendManager.getBackends().indexOf(qs));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the confirmed choice is the active backend.
        TestDevice.waitFor(() -> BackendManager.getActiveBackend() == qs ? Boolean.TRUE : null);

        // Synchronized because the selector can be called from the services' own threads.
        final List<URI> requests = Collections.synchronizedList(new ArrayList<URI>());
        final ProxySelector direct = ProxySelector.getDefault();
        // The default ProxySelector is asked for each URL connection before it connects, so
        // recording its URIs captures every host requested; NO_PROXY keeps the connections direct.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                requests.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // the shop starts anew on the other backend and syncs its catalog
            TestDevice.runStartedService(ManifestSyncService.class);
            TestDevice.waitFor(() -> requests.isEmpty() ? null : Boolean.TRUE);
        } finally {
            // Restored in finally, so later code uses the previous selector even when the wait
            // fails.
            ProxySelector.setDefault(direct);
        }
        // Only the first request is checked: it must go to the host of the newly chosen backend.
        assertEquals(qs.getHost(), requests.get(0).getHost());
    }
}
