/*
 * Runs a stop search through the shop's own screens. It opens a product form, taps its location
 * field and types a query into the picker. It then polls the candidate list until the station
 * named in the network resource file appears, clicks that station, and checks that the form shows
 * its full name. station reads the expected name from that same file, so the name is not written
 * into the test.
 */
package de.rendavia.mticket.fragment.location;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.TestShop;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.view.LayoutFieldView;

import app.storage.ProductFragment;

/**
 * The shop's stop picker: a product form's stop field opens it, its text search asks the
 * catalog's search URL of the stand-in backend, and the stop picked there lands in the form.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LocationSelectFragmentTest {

    @Test
    public void aStopFoundByTheCatalogsTextSearchLandsInTheForm() throws Exception {
        final TickeosActivity shop = TestShop.open();
        final ProductFragment form = TestShop.openProduct(shop, "Single ticket");

        // the "From" field opens the picker; "Hbf" is what the user types
        final LayoutFieldView from = TestShop.field(form.getView(), "location");
        // The click goes to the root view of the field's view, which is what opens the picker.
        from.getViewType().getRootView().performClick();
        final LocationSelectFragment picker = TestDevice.waitFor(() -> TestShop.visible(shop, LocationSelectFragment.class));
        ((EditText) picker.getView().findViewById(R.id.tickeos_edt_narrow)).setText("Hbf");
        final ListView candidates = (ListView) picker.getView().findViewById(R.id.tickeos_list_candidates);
        // The expected name belongs to the station whose aliases include the typed query.
        final String hbf = station("Hbf").get("name").getAsString();
        final int row = TestDevice.waitFor(() -> {
            // Each poll advances the main looper by 600 ms, so work the picker posts with a delay
            // after typing can run before the list is scanned.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            for (int i = 0; i < candidates.getCount(); i++) {
                // Only Location2 items can match, and entries of any other type in the list are
                // skipped.
                if (candidates.getItemAtPosition(i) instanceof Location2 && hbf.equals(((Location2) candidates.getItemAtPosition(i)).getName())) {
                    return i;
                }
            }
            // Returning null makes waitFor poll again; a found index is boxed and returned.
            return null;
        });
        // The item is read before the click, because the click returns to the form.
        final Location2 found = (Location2) candidates.getItemAtPosition(row);
        // performItemClick with a null view still calls the list's item click listener with this
        // position and id.
        candidates.performItemClick(null, row, row);
        final ProductFragment filled = TestDevice.waitFor(() -> TestShop.visible(shop, ProductFragment.class));
        // The field must show the picked item's full name, which may be longer than the name
        // matched in the list.
        assertTrue(TestShop.texts(TestShop.field(filled.getView(), "location")).contains(found.getFullName()));
    }

    /** The station of the stand-in's network that has that alias. */
    private static JsonObject station(String alias) throws Exception {
        try (InputStream in = LocationSelectFragmentTest.class.getResourceAsStream("/stubserver/network.json")) {
            for (JsonElement s : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("stations")) {
                final JsonObject station = s.getAsJsonObject();
                // The alias is matched with quotes inside the serialized array, so "Hbf" matches
                // only an alias equal to it, not one that merely contains it.
                if (station.has("aliases") && station.getAsJsonArray("aliases").toString().contains("\"" + alias + "\"")) {
                    return station;
                }
            }
        }
        // Reached when no station has the alias, including when the stations array is empty.
        throw new AssertionError("no station " + alias);
    }
}
