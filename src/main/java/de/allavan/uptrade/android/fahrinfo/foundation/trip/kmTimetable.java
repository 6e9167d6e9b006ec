/*
 * Extends AbstractTimetable with a response id, an array of kmSchedule objects and KmAdjustments,
 * parcelled in that order after the parent's fields. Trips are served through a
 * KmTimetableEntryList built over this instance, and getSubTimetable wraps this timetable at a
 * schedule index. Schedule and adjustment getters fall back to shared empty values, so a cleared
 * field or out-of-range index yields a placeholder.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.AbstractTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.TripOverviewTimetableWrapper;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;

import java.util.List;

public class kmTimetable extends AbstractTimetable {

  /**
   * Transient and created by the field initializer in both constructors, so it is never written to
   * the Parcel; getTrips returns this same list.
   */
  private transient KmTimetableEntryList state = new KmTimetableEntryList(this);

  private int responseId;
  private kmSchedule[] kmSchedules;
  private KmAdjustments kmAdjustments;

  public kmTimetable() { }

  public kmTimetable(Parcel in) {
    super(in);
    responseId = in.readInt();

    // A null array, as written when kmSchedules was null, leaves the field null; otherwise
    // elements are copied into a kmSchedule[] because readParcelableArray returns a Parcelable[],
    // which cannot be cast to it.
    Parcelable[] kmSchedulesSource = in.readParcelableArray(kmSchedule.class.getClassLoader());
    if (kmSchedulesSource != null) {
      kmSchedule[] schedules = new kmSchedule[kmSchedulesSource.length];
      System.arraycopy(kmSchedulesSource, 0, schedules, 0, kmSchedulesSource.length);
      kmSchedules = schedules;
    }

    kmAdjustments = in.readParcelable(KmAdjustments.class.getClassLoader());
  }


    @Override
    public final void clearVerifiedPoints() {
        super.clearVerifiedPoints();
        // With the schedules dropped, getSchedules returns the empty array and getSchedule returns
        // EMPTY_SCHEDULE until new ones are set.
        kmSchedules = null;
    }

    @Override
    public final void reset() {
        super.reset();
        kmAdjustments = null;
    }


    @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public final List<fiTrip> getTrips() {
    return state;
  }


  public final kmSchedule[] getSchedules() {
    return kmSchedules == null ? kmSchedule.EMPTY_ARRAY : kmSchedules;
  }


  @Override
  public final int getType() {
    return 0;
  }


  @Override
  public final Timetable getSubTimetable(int index) {
    TripOverviewTimetableWrapper subTimetable = new TripOverviewTimetableWrapper(this, index);

    subTimetable.setDelegate(this);

    return subTimetable;
  }

    @Override
    public final kmSchedule getSchedule(int index) {
        kmSchedule[] pSchedules = getSchedules();
        // For example, with two schedules, index 2 or -1 returns EMPTY_SCHEDULE instead of
        // throwing.
        return (index >= 0 && index < pSchedules.length) ? pSchedules[index] : kmSchedule.EMPTY_SCHEDULE;
    }

    @Override
    public final int getStepSize() {
        // With exactly one schedule the step size comes from the sub-timetable wrapping index 0;
        // otherwise the parent's rule applies.
        return getSchedules().length == 1 ? getSubTimetable(0).getStepSize() : super.getStepSize();
    }


  @Override
  public final KmAdjustments getKmAdjustments() {
    return kmAdjustments == null ? KmAdjustments.NULL : kmAdjustments;
  }


  @Override
  public final void setKmAdjustments(KmAdjustments adjustments) {
    kmAdjustments = adjustments;
  }


    @Override
    public final void copyFrom(Timetable timetable) {
        super.copyFrom(timetable);
        kmAdjustments = timetable.getKmAdjustments();
    }



  public final static Creator<kmTimetable> CREATOR = new KmTimetableCreator();

  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeInt(responseId);
    out.writeParcelableArray(kmSchedules, flags);

    out.writeParcelable(kmAdjustments, flags);
  }
}
