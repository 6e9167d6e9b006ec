package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmSchedule;

import app.storage.ListUtils3;
import app.storage.ParcelHelper;

import java.util.List;

/**
 * Public transport timetable request and its answer: the points, time and adjustments of
 * AbstractTimetable go out, the "trips" come back. Sent as "personalTimetable".
 */
public class fiPersonalTimetable extends AbstractTimetable {

    public static final Parcelable.Creator<fiPersonalTimetable> CREATOR = new PersonalTimetableCreator();

    private String responseId;
    private List<fiTrip> trips;

    /**
     * The providers chosen in the search form; kept locally, not sent with this request.
     */
    private transient KmAdjustments kmAdjustments;

    public fiPersonalTimetable() {
    }

    /**
     * Type 1 is the public transport domain, so earlier/later steps by 10 minutes.
     */
    @Override
    public final int getType() {
        return 1;
    }

    /**
     * Never null; a timetable without answer has no trips.
     */
    @Override
    public final List<fiTrip> getTrips() {
        return ListUtils3.nullToEmpty(trips);
    }

    /**
     * A personal timetable has no schedules of other domains.
     */
    @Override
    public final kmSchedule getSchedule(final int index) {
        return kmSchedule.EMPTY_SCHEDULE;
    }

    /**
     * All trips belong to this timetable itself.
     */
    @Override
    public final Timetable getSubTimetable(final int index) {
        return this;
    }

    @Override
    public final KmAdjustments getKmAdjustments() {
        return kmAdjustments == null ? KmAdjustments.NULL : kmAdjustments;
    }

    @Override
    public final void setKmAdjustments(final KmAdjustments adjustments) {
        kmAdjustments = adjustments;
    }

    /**
     * Also drops the trips of an earlier answer.
     */
    @Override
    public final void clearVerifiedPoints() {
        super.clearVerifiedPoints();
        trips = null;
        responseId = null;
    }

    @Override
    public final void reset() {
        super.reset();
        kmAdjustments = null;
    }

    @Override
    public final void copyFrom(final Timetable timetable) {
        super.copyFrom(timetable);
        kmAdjustments = timetable.getKmAdjustments();
    }


    //----------------------------------- Parcelable (Always at the bottom!)

    public fiPersonalTimetable(final Parcel in) {
        super(in);
        // Same order as writeToParcel: base fields, responseId, trips, km adjustments.
        responseId = in.readString();
        trips = ParcelHelper.readList(in, fiTrip.class.getClassLoader());
        kmAdjustments = in.readParcelable(KmAdjustments.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(responseId);
        ParcelHelper.writeList(dest, trips, flags);
        dest.writeParcelable(kmAdjustments, flags);
    }
}
