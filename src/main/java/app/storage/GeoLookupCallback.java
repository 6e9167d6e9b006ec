/*
 * Applies the result of a location search, run for one device position, to the LocationField that
 * started it. A missing response, a status other than 200 or an empty list leaves the field
 * unchanged. Otherwise the results are sorted by distance from the searched position and stored as
 * the field's selected candidates. For a final fix on a field that has no value yet, the nearest
 * result becomes the value and a notice with a place icon is shown. If the field uses autocomplete
 * and its picker is open, the sorted list is also passed to the picker.
 */
package app.storage;

import android.location.Location;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.fragment.location.LocationSelectFragment;
import de.rendavia.mticket.model.location.Location2;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class GeoLookupCallback implements ServiceCallback<List<Location2>> {
    private LocationField loc;
    /**
     * True for a live fix, or for a seed position when no live request could be started.
     */
    private boolean hasRealTimeUpdate;
    /**
     * Position the search was made around, used as the reference point for sorting by distance.
     */
    private Location originalLocation;

    GeoLookupCallback(LocationField loc, boolean hasRealTimeUpdate, Location originalLocation) {
        this.loc = loc;
        this.hasRealTimeUpdate = hasRealTimeUpdate;
        this.originalLocation = originalLocation;
    }

    @Override
    public final void onResult(ServiceResult<List<Location2>> result) {
        if (hasRealTimeUpdate) {
            // Only the final fix ends the load state, so a seed lookup keeps the
            // spinner for the live fix.
            loc.setLoadState(LocationField.LOAD_IDLE);
        }

        // On failure the field's earlier candidates and value stay as they were.
        if (result.getResponse() == null || result.getResponse().getStatus().getStatusCode() != HttpURLConnection.HTTP_OK) {
            return;
        }

        List<Location2> autoLocations = result.getData();
        if (autoLocations == null || autoLocations.size() <= 0) {
            return;
        }

        // Nearest first, so index 0 is the closest result.
        List<Location2> locations = LocationSorter.sortByDistance(autoLocations, originalLocation);
        // Auto-fill happens only while the field is empty, so a fix never replaces a location that
        // is already set.
        if (hasRealTimeUpdate && !loc.hasValue()) {
            Location2 chosen = locations.get(0);
            loc.setLocations(Collections.singletonList(chosen));

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Of the two leading spaces, the first is covered by the icon span over range 0 to 1,
            // and the second separates the icon from the text.
            builder.append("  ").append(loc.getContext()
                .getString(StringResources.tickeos_location_auto_set));
            builder.setSpan(new ImageSpan(loc.getContext(),
                    R.drawable.tickeos_ic_action_place), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The whole notice is aligned to the opposite side of the text direction.
            builder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0,
                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            loc.showError(builder);

        }

        // Stored even when nothing was auto-filled, so bindData can hand these candidates to a
        // picker that is opened later.
        loc.selectedLocations = locations;

        if (loc.hasConfig("autocomplete_url")) {
            // resolveValue returns null when the picker fragment is not shown.
            LocationSelectFragment selectFragment = (LocationSelectFragment) loc.resolveValue(
                LocationSelectFragment.TAG);
            if (selectFragment != null) {
                // The picker gets a copy, so its list and the field's list are separate.
                selectFragment.setLocalCandidates(new ArrayList<>(locations));
                selectFragment.setNavigationBusy(false);
            }
        }
    }

    @Override
    public final void onCancelled() {
    }
}
