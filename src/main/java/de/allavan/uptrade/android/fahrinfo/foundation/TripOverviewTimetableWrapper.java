/*
 * Presents one schedule of a kmTimetable as a Timetable. Points, desired datetime, adjustments and
 * verified points delegate to the wrapped timetable, so setters change that shared object. Trips,
 * type and schedule come from the schedule at the fixed index. Point and km-adjustment setters and
 * copyFrom throw UnsupportedOperationException, there is no sub-timetable, and km adjustments are
 * always KmAdjustments.NULL. Parcelling writes the superclass state, then the timetable, then the
 * index.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmSchedule;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmTimetable;

import java.util.List;

public class TripOverviewTimetableWrapper extends Timetable
{
    // Public
    public static final Parcelable.Creator<TripOverviewTimetableWrapper> CREATOR = new TripOverviewTimetableWrapperCreator();

    // Private
    private final kmTimetable mTimetable;
    private int mScheduleIndex;

    // ---- Constructors ----

    public TripOverviewTimetableWrapper(kmTimetable timetable, int scheduleIndex)
    {
        super();

        // Fails at construction on null, because nearly every getter and setter dereferences the
        // wrapped timetable.
        if (timetable == null)
        {
            throw new NullPointerException();
        }

        mTimetable = timetable;
        mScheduleIndex = scheduleIndex;
    }

    public TripOverviewTimetableWrapper(Parcel in)
    {
        super(in);

        // These reads must keep writeToParcel's order: superclass fields, then timetable, then
        // index.
        mTimetable = in.readParcelable(kmTimetable.class.getClassLoader());
        mScheduleIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(mTimetable, flags);
        dest.writeInt(mScheduleIndex);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    // ---- Getters & Setters ----

    @Override
    public final fiPoint getPoint(int pointIndex)
    {
        return mTimetable.getPoint(pointIndex);
    }

    @Override
    public final void setPoint(fiPoint pPoint, int pointIndex)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final fiDateTime getDesiredDatetime()
    {
        return mTimetable.getDesiredDatetime();
    }

    @Override
    public final void setDesiredDatetime(fiDateTime pDesiredDatetime)
    {
        mTimetable.setDesiredDatetime(pDesiredDatetime);
    }

    @Override
    public final fiAdjustments getAdjustments()
    {
        return mTimetable.getAdjustments();
    }

    @Override
    public final void setAdjustments(fiAdjustments pAdjustments)
    {
        mTimetable.setAdjustments(pAdjustments);
    }

    @Override
    public final boolean hasAdjustments()
    {
        return mTimetable.hasAdjustments();
    }

    @Override
    public final List<fiTrip> getTrips()
    {
        // Trips come only from the one wrapped schedule, not from the whole timetable.
        return mTimetable.getSchedule(mScheduleIndex).getTrips();
    }

    @Override
    public final List<fiPoint> getVerifiedPoints(int pointIndex)
    {
        return mTimetable.getVerifiedPoints(pointIndex);
    }

    @Override
    public final void clearVerifiedPoints()
    {
        mTimetable.clearVerifiedPoints();
    }

    @Override
    public final void reset()
    {
        // reset only clears the wrapped timetable's verified points, exactly as
        // clearVerifiedPoints does.
        mTimetable.clearVerifiedPoints();
    }

    @Override
    public final int getType()
    {
        // The type is the domain of the wrapped schedule.
        return mTimetable.getSchedule(mScheduleIndex).getDomain();
    }

    @Override
    public final Timetable getSubTimetable(int tripType)
    {
        return null;
    }

    @Override
    public final KmAdjustments getKmAdjustments()
    {
        return KmAdjustments.NULL;
    }

    @Override
    public final kmSchedule getSchedule(int pScheduleIndex)
    {
        // The argument is ignored and the schedule at the wrapped index is returned, so
        // getSchedule(0) and getSchedule(5) give the same schedule.
        return mTimetable.getSchedule(mScheduleIndex);
    }

    @Override
    public final void setKmAdjustments(KmAdjustments adjustments)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void copyFrom(Timetable pTimetable)
    {
        throw new UnsupportedOperationException();
    }
}
