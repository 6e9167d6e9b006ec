/*
 * Holds the editable request state of a timetable: start, destination and via points, the desired
 * date, the adjustments, and a list of verified points per index. Points and verified lists are
 * addressed by index 0, 1 and 2. The getters return fiPoint.NULL, fiDateTime.NULL_DATETIME or a
 * fresh fiAdjustments where a field is null. copyFrom pulls state from another Timetable, and
 * toAbstract picks the concrete subclass for a copy. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order, after the base class's position.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmTimetable;

import app.storage.ListUtils3;
import app.storage.ParcelHelper;

import java.util.List;

/**
 * Base timetable holding start, destination and via points, the desired date and the adjustments.
 */
public abstract class AbstractTimetable extends Timetable {

    private static final String TAG = AbstractTimetable.class.getSimpleName();

    private fiPoint startPoint;
    private fiPoint destinationPoint;
    private fiPoint viaPoint;

    private fiDateTime desiredDatetime;

    private fiAdjustments adjustments;

    private List<fiPoint> verifiedStartPoints;
    private List<fiPoint> verifiedDestinationPoints;
    private List<fiPoint> verifiedViaPoints;

    /**
     * The datetime and adjustments start non-null; the points and the verified lists start as
     * null.
     */
    public AbstractTimetable() {
        desiredDatetime = new fiDateTime();
        adjustments = new fiAdjustments();
    }

    // index 0 is the start, 1 the destination and 2 the via point
    @Override
    public final void setPoint(final fiPoint point, final int index) {
        switch (index) {
            case 0:
                startPoint = point;
                break;
            case 1:
                destinationPoint = point;
                break;
            case 2:
                viaPoint = point;
                break;
            default:
                // getPoint quietly returns fiPoint.NULL for an unknown index, but a write to any
                // index outside 0 to 2 throws.
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final fiPoint getPoint(final int index) {
        fiPoint point = null;

        switch (index) {
            case 0:
                point = startPoint;
                break;
            case 1:
                point = destinationPoint;
                break;
            case 2:
                point = viaPoint;
                break;
        }

        // This covers both an unset point and an index outside 0 to 2, so callers never receive
        // null and hasPoint simply reports false.
        return point == null ? fiPoint.NULL : point;
    }

    @Override
    public final fiDateTime getDesiredDatetime() {
        return desiredDatetime == null
                ? fiDateTime.NULL_DATETIME
                : desiredDatetime;
    }

    @Override
    public final void setDesiredDatetime(final fiDateTime dateTime) {
        // This may store null; getDesiredDatetime then returns fiDateTime.NULL_DATETIME, and
        // hashCode counts the field as 0.
        desiredDatetime = dateTime;
    }

    @Override
    public final fiAdjustments getAdjustments() {
        // reset and setAdjustments(null) can leave the field null; the first call here then
        // creates an empty instance and keeps it.
        if (adjustments == null) {
            adjustments = new fiAdjustments();
        }
        return adjustments;
    }

    @Override
    public final void setAdjustments(fiAdjustments adjustments) {
        this.adjustments = adjustments;
    }

    @Override
    public final boolean hasAdjustments() {
        // Reads the field directly, so this check does not create the lazy instance that
        // getAdjustments would.
        return adjustments != null && adjustments.hasAdjustments();
    }

    @Override
    public final List<fiPoint> getVerifiedPoints(final int tabIndex) {
        List<fiPoint> temp = null;

        // There is no default branch, so an index outside 0 to 2 passes null on to
        // ListUtils3.nullToEmpty.
        switch (tabIndex) {
            case 0:
                temp = verifiedStartPoints;
                break;
            case 1:
                temp = verifiedDestinationPoints;
                break;
            case 2:
                temp = verifiedViaPoints;
                break;
        }

        return ListUtils3.nullToEmpty(temp);
    }

    @Override
    public void clearVerifiedPoints() {
        verifiedStartPoints = null;
        verifiedDestinationPoints = null;
        verifiedViaPoints = null;
    }

    @Override
    public void reset() {
        clearVerifiedPoints();

        // The field is cleared to null rather than replaced; getAdjustments rebuilds it on demand.
        adjustments = null;
        desiredDatetime = new fiDateTime();
        startPoint = null;
        destinationPoint = null;
        viaPoint = null;
    }

    @Override
    public void copyFrom(Timetable other) {
        // Takes the objects that other returns without copying them here, so both timetables may
        // afterwards share the same adjustments and datetime.
        adjustments = other.getAdjustments();
        desiredDatetime = other.getDesiredDatetime();

        setPoint(other.getPoint(0), 0);
        // The via point is overwritten only when other has a valid one; otherwise this timetable
        // keeps its current via point. Start and destination are set unconditionally, possibly to
        // fiPoint.NULL.
        if (other.hasPoint(2)) {
            setPoint(other.getPoint(2), 2);
        }
        setPoint(other.getPoint(1), 1);
    }

    @Override
    public int hashCode() {
        int result = 31;
        // Invalid points contribute 0. For example, with three invalid points and a null datetime
        // and null adjustments, 31 is multiplied by 31 five times, giving 887503681.
        for (final int tabIndex : TAB_INDICES) {
            final fiPoint point = getPoint(tabIndex);
            result *= 31;
            result += point.isValid() ? point.hashCode() : 0;
        }
        result *= 31;
        result += desiredDatetime == null ? 0 : desiredDatetime.hashCode();
        result *= 31;
        result += adjustments == null ? 0 : adjustments.hashCode();
        return result;
    }

    public static AbstractTimetable toAbstract(final Timetable other) {
        final AbstractTimetable timetable;
        // A personal timetable is copied into a new fiPersonalTimetable. Every other type,
        // Timetable.EMPTY included, becomes a new kmTimetable with fresh KmAdjustments set after
        // the copy. Verified point lists are not carried over, because copyFrom does not touch
        // them.
        if (other instanceof fiPersonalTimetable) {
            fiPersonalTimetable pTimetable = new fiPersonalTimetable();
            timetable = pTimetable;
            pTimetable.copyFrom(other);
        } else {
            kmTimetable kTimetable = new kmTimetable();
            timetable = kTimetable;
            kTimetable.copyFrom(other);
            kTimetable.setKmAdjustments(new KmAdjustments());
        }
        return timetable;
    }

    public AbstractTimetable(final Parcel in) {
        // The base class's fields are read first, matching writeToParcel, which calls super before
        // writing its own fields.
        super(in);

        startPoint = in.readParcelable(fiPoint.class.getClassLoader());
        destinationPoint = in.readParcelable(fiPoint.class.getClassLoader());
        viaPoint = in.readParcelable(fiPoint.class.getClassLoader());

        desiredDatetime = in.readParcelable(fiDateTime.class.getClassLoader());

        adjustments = in.readParcelable(fiAdjustments.class.getClassLoader());

        verifiedStartPoints = ParcelHelper.readList(in, fiPoint.class.getClassLoader());
        verifiedDestinationPoints = ParcelHelper.readList(in, fiPoint.class.getClassLoader());
        verifiedViaPoints = ParcelHelper.readList(in, fiPoint.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(startPoint, flags);
        dest.writeParcelable(destinationPoint, flags);
        dest.writeParcelable(viaPoint, flags);

        dest.writeParcelable(desiredDatetime, flags);

        dest.writeParcelable(adjustments, flags);

        ParcelHelper.writeList(dest, verifiedStartPoints, flags);
        ParcelHelper.writeList(dest, verifiedDestinationPoints, flags);
        ParcelHelper.writeList(dest, verifiedViaPoints, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
