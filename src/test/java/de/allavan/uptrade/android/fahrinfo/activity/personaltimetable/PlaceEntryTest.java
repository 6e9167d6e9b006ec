/*
 * Runs the timetable search with places that are not picked from the stop suggestions. One test
 * types a name that fits both a stop and a street, another types a name the server refuses, a
 * third takes the start from a simulated GPS fix, and the last searches to a contact address. Each
 * test launches the main activity and sets tomorrow at 08:00 through the helpers of
 * TimetableSearchFragmentTest. It then reads the trips from the TimetableFragment on top of the
 * search's navigator. The nested provider keeps inserted contact rows in an in-memory SQLite
 * table, so the app's contact query finds them.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragmentTest.chooseStop;
import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragmentTest.pick;
import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragmentTest.setTime;
import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableSearchFragmentTest.trips;
import static de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TripPagerFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAddressPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;

/**
 * A place typed into a row (not picked from the stop suggestions) is verified by the
 * stand-in: a name that fits several places is offered for choice, an unknown one is refused with
 * the server's message; the current position can be the start, and a contact picked from the
 * suggestions is searched as its address.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PlaceEntryTest {

    @Test
    public void typedPlaceIsVerifiedAsTheChosenAddress() throws Exception {
        // The destination is typed, not picked, so the search tap leads to a choice dialog instead
        // of results.
        final TimetableSearchFragment search = typeAndSearch("Lindenweg");

        // "Lindenweg" is a stop and a street: both are offered.
        final AlertDialog choice = TestDevice.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        final ListView list = choice.getListView();
        final List<String> offered = new ArrayList<>();
        // Index of the address entry in the dialog; it stays -1 if no entry is an fiAddressPoint.
        int address = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final fiPoint point = (fiPoint) list.getAdapter().getItem(i);
            offered.add(point.getTypeCode() + " " + point.getName());
            // If several entries were addresses, the last one would be kept.
            address = point instanceof fiAddressPoint ? i : address;
        }
        // Each entry is recorded as type code and name, so both entries carry the same name and
        // differ only in code, in this order.
        assertEquals(Arrays.asList("0 Lindenweg", "1 Lindenweg"), offered);
        // Choosing the address entry confirms it and runs the search again.
        shadowOf(choice).clickOnItem(address);

        // The search runs again to the address: tram 1 to the stop, a minute's walk to the middle
        // of the street.
        final TimetableFragment results = top(search, TimetableFragment.class);
        // Each string is "departure arrival | lines", with lines joined by commas and foot legs
        // named "walk".
        assertEquals(Arrays.asList("08:04 08:16 | 1,walk", "08:14 08:26 | 1,walk", "08:24 08:36 | 1,walk", "08:34 08:46 | 1,walk"),
                trips(results.getTimetable()));
        // The search's own timetable keeps the verified place at index 1, in place of the typed
        // text.
        final fiPoint verified = search.getTimetable().getPoint(1);
        // Id, name and both coordinates are joined with spaces, so the doubles appear in Java's
        // default number format.
        assertEquals("S1 Lindenweg 48.37825 10.897", verified.getId() + " " + verified.getName() + " " + verified.getLatitude() + " "
                + verified.getLongitude());
    }

    @Test
    public void unknownPlaceIsRefusedWithTheServersMessage() throws Exception {
        // The returned fragment is not needed; typeAndSearch has reset the dialog record, so the
        // latest alert is the refusal.
        typeAndSearch("Xyzzy 3");
        final AlertDialog error = TestDevice.waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        // The server's text is read from the dialog's standard message view.
        assertEquals("\"Xyzzy 3\" is not known. Please check the spelling or choose a stop from the list.",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void currentPositionIsTheStart() throws Exception {
        final MainTabActivity activity = (MainTabActivity) TestDevice.launchWithContent().get();
        final TimetableSearchFragment search = (TimetableSearchFragment) activity.getTabController().getCurrentFragment();
        // Fine location is granted before the locate tap, because that tap works from the device's
        // position.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        setTime(search, LocalDate.now().plusDays(1), 8, 0);

        // The locate button of the start row takes the next position fix, 350 m from Nordpark.
        search.getView().findViewById(R.id.searchrow_from).findViewById(R.id.img_locate).performClick();
        // The fix is built by hand and handed to the shadow location manager after the tap has
        // asked for it.
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.3893);
        fix.setLongitude(10.8905);
        fix.setAccuracy(10);
        // Both a wall-clock time and an elapsed-realtime stamp are set, so the fix counts as
        // current and complete.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        // Idling the main looper delivers the fix to the app's listener before the row's text is
        // read.
        ShadowLooper.idleMainLooper();
        // The start row shows the location badge text, not an address or coordinates.
        assertEquals(activity.getText(R.string.location_badge_text).toString(),
                ((TextView) search.getView().findViewById(R.id.searchrow_from).findViewById(R.id.tv_autocomplete)).getText().toString());

        // A walk to Nordpark, then tram 1 (from :00 each 10 minutes, 14 minutes to Ostbahnhof).
        chooseStop(search, R.id.searchrow_to, "Ostbahn", "Ostbahnhof");
        // The walk comes first in each trip, so the lines read "walk,1".
        assertEquals(Arrays.asList("08:04 08:24 | walk,1", "08:14 08:34 | walk,1", "08:24 08:44 | walk,1", "08:34 08:54 | walk,1"),
                trips(top(search, TimetableFragment.class).getTimetable()));
    }

    @Test
    public void pickedContactIsSearchedAsItsAddress() throws Exception {
        final MainTabActivity activity = (MainTabActivity) TestDevice.launchWithContent().get();
        final TimetableSearchFragment search = (TimetableSearchFragment) activity.getTabController().getCurrentFragment();
        // Contacts can be read only with this permission, which the contact suggestions rely on.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // STREET, POSTCODE and CITY are the generic data4, data9 and data7 columns, which is why
        // the provider's table declares those names.
        final ContentValues contact = new ContentValues();
        contact.put(StructuredPostal.CONTACT_ID, "7");
        contact.put(StructuredPostal.DISPLAY_NAME, "Erika Mustermann");
        contact.put(StructuredPostal.STREET, "Parkstraße 12");
        contact.put(StructuredPostal.POSTCODE, "86152");
        contact.put(StructuredPostal.CITY, "Augsburg");
        // setupContentProvider registers the nested provider under the contacts authority; the
        // insert goes straight into its table.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY).insert(StructuredPostal.CONTENT_URI, contact);
        setTime(search, LocalDate.now().plusDays(1), 8, 0);
        // The start is set after the time, so the contact pick for the destination is what starts
        // the search.
        chooseStop(search, R.id.searchrow_from, "Ostbahn", "Ostbahnhof");

        // Offered under the contact's name, it is searched as the contact's street.
        assertEquals("Parkstraße 12", pick(search, R.id.searchrow_to, "Musterm", "Erika Mustermann"));
        // The trips come from the connection list that the contact pick opened.
        final List<fiTrip> found = top(search, TimetableFragment.class).getTimetable().getTrips();
        assertFalse(found.isEmpty());
        final fiPoint end = found.get(0).getLastComponent().getDestination().getPoint();
        // The end point's type code, id and name show that the contact was searched as its street
        // address.
        assertEquals("1 S2-12 Parkstraße 12", end.getTypeCode() + " " + end.getId() + " " + end.getName());
    }

    /** The device's contacts: their postal addresses, in a table of the columns that are asked for. */
    public static final class Contacts extends ContentProvider {
        /**
         * In-memory database created in onCreate and kept for the provider's lifetime.
         */
        private SQLiteDatabase data;

        @Override
        public boolean onCreate() {
            data = SQLiteDatabase.create(null);
            // Only the columns that the test inserts and the app queries exist; there is no mime
            // type or account column.
            data.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id TEXT, display_name TEXT, data4 TEXT, data7 TEXT, data9 TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored, so every URI under the authority reads the same table;
            // projection, selection, arguments and order pass straight through.
            return data.query("data", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI; a failed insert gives -1 as that id.
            return Uri.withAppendedPath(uri, Long.toString(data.insert("data", null, values)));
        }

        /**
         * No mime types are known for any URI.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deleting and updating change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** From Ostbahnhof to the typed place, tomorrow at 08:00. */
    private static TimetableSearchFragment typeAndSearch(String typed) throws Exception {
        final MainTabActivity activity = (MainTabActivity) TestDevice.launchWithContent().get();
        final TimetableSearchFragment search = (TimetableSearchFragment) activity.getTabController().getCurrentFragment();
        // The start is picked from the suggestions, so only the destination needs verifying.
        chooseStop(search, R.id.searchrow_from, "Ostbahn", "Ostbahnhof");
        // The destination is set as plain text, not through pick, so no suggestion is chosen and
        // the search must verify the place.
        final TextView dest = (TextView) search.getView().findViewById(R.id.searchrow_to).findViewById(R.id.tv_autocomplete);
        dest.requestFocus();
        dest.setText(typed);
        // The time is set after the typing, so the dialog does not interrupt the destination
        // entry.
        setTime(search, LocalDate.now().plusDays(1), 8, 0);
        // The time dialog is itself an alert dialog; clearing the record makes the next latest
        // alert one that the search opened.
        ShadowAlertDialog.reset();
        // The search tap sends the typed place for verification.
        search.getView().findViewById(R.id.btn_search).performClick();
        return search;
    }
}
