/*
 * Extends a fault report with a validity period and extra links, reports type 2, and builds a
 * publication label from the period. Missing begin or end dates are returned as
 * fiDateTime.NULL_DATETIME rather than null. Parcel reading and writing both handle the superclass
 * fields first, then begin, end and the link list, so the two orders must stay aligned.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.ParcelHelper;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Model class for ScheduleDeviationReports.
 */
public class fiScheduleDeviationReport extends fiFaultReport
{
  static private final String TAG = fiScheduleDeviationReport.class.getSimpleName();

  private fiDateTime          begin = null;
  private fiDateTime          end = null;

  private List<fiReportLink> additionalLinks = null;

  /**
   * Instantiates a new schedule deviation report.
   */
  public fiScheduleDeviationReport()
  {
  }

  /**
   * Needed according Parcelable interface.
   * 
   * @param in
   *          the in
   */
  public fiScheduleDeviationReport(Parcel in)
  {
    super(in);
    this.begin = in.readParcelable(fiDateTime.class.getClassLoader());
    this.end = in.readParcelable(fiDateTime.class.getClassLoader());
    this.additionalLinks = ParcelHelper.readList(in, fiReportLink.class.getClassLoader());
  }

  @Override
  public final int getType()
  {
    return 2;
  }

  @Override
  public final fiDateTime getStartDate()
  {
    return this.begin == null ? fiDateTime.NULL_DATETIME : this.begin;
  }

  @Override
  public final fiDateTime getEndDate()
  {
    return this.end == null ? fiDateTime.NULL_DATETIME : this.end;
  }

  @Override
  public final List<fiReportLink> getLinks()
  {
    // Unlike the dates, the links are returned as stored. They can be null when none were set or
    // read.
    return this.additionalLinks;
  }

  @Override
  public final String getPublicationLabel()
  {
    // The pattern gives the day, the full month name and a four-digit year, in the default locale.
    SimpleDateFormat format = new SimpleDateFormat("d. MMMM yyyy");
    fiDateTime end = this.getEndDate();
    // A valid end date selects the range string with start and end. Otherwise only the start date
    // is shown, formatted from NULL_DATETIME when begin is unset.
    String infoDate = end.isValid() ? EosApplication.getInstance().getString(R.string.ReportFolder_scheduledeviationreport_date_range, this.getStartDate().format(format), end.format(format))
                                   : EosApplication.getInstance().getString(R.string.ReportFolder_scheduledeviationreport_date, this.getStartDate().format(format));
    return infoDate;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(this.begin, flags);
    dest.writeParcelable(this.end, flags);
    ParcelHelper.writeList(dest, this.additionalLinks, flags);
  }

  /**
   * Defines the static field CREATOR. Needed according Parcelable interface.
   * 
   */
  public static final Parcelable.Creator<fiScheduleDeviationReport> CREATOR = new ScheduleDeviationReportCreator();
}
