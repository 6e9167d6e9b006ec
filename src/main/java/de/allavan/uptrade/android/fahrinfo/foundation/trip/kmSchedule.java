/*
 * Holds one schedule: an overview trip, its list of trips, an optional error and a numeric domain,
 * all carried across Parcels. The getters for error, overview and trips replace a null field with
 * a shared empty value (kmScheduleError.NULL_ERROR, fiTrip.EMPTY_TRIP, an empty list), so callers
 * get a placeholder instead of null. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them: domain, error, overview, trips.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;

import java.util.Collections;
import java.util.List;

public class kmSchedule implements Parcelable, Validatable {

    private int domain = 0;

    public static final kmSchedule[] EMPTY_ARRAY = { };

    /**
     * Shared placeholder handed out where no schedule exists; its isValid answers false, while
     * ordinary schedules answer true.
     */
    public static final kmSchedule EMPTY_SCHEDULE = new kmSchedule(fiTrip.EMPTY_TRIP, Collections.emptyList()) {
        @Override
        public final boolean isValid() {
            return false;
        }
    };

    private fiTrip overview;
    private List<fiTrip> trips;
    private kmScheduleError error;

    public kmSchedule() { }

    public kmSchedule(fiTrip overview, List<fiTrip> trips) {
        this.overview = overview;
        this.trips = trips;
    }

    public final kmScheduleError getError() {
        return error == null ? kmScheduleError.NULL_ERROR : error;
    }

    public final fiTrip getOverview() {
        return overview == null ? fiTrip.EMPTY_TRIP : overview;
    }

    public final List<fiTrip> getTrips() {
        return trips == null ? Collections.<fiTrip>emptyList() : trips;
    }

    public final int getDomain() {
        return domain;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Domain 1 maps to the oepnv_name string and 2 through 4 to the switchh string; 0, the default
     * when nothing was parcelled, or any other value yields null.
     */
    public final String getDomainName(Resources res) {
        switch (domain) {
            case 1: return res.getString(R.string.oepnv_name);
            case 2:
            case 3:
            case 4: return res.getString(R.string.switchh);
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    public final static Creator<kmSchedule> CREATOR = new KmScheduleCreator();

    kmSchedule(Parcel in) {
        domain = in.readInt();
        error = in.readParcelable(kmScheduleError.class.getClassLoader());
        overview = in.readParcelable(fiTrip.class.getClassLoader());
        trips = in.createTypedArrayList(fiTrip.CREATOR);
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(domain);
        out.writeParcelable(error, flags);
        out.writeParcelable(overview, flags);
        out.writeTypedList(trips);
    }
}
