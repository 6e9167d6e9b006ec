/*
 * Collects reports of three kinds: schedule deviation reports, live reports typed as
 * fiFaultReport, and news reports. It also holds a list of ids to exclude and three lists of
 * existing report ids. The getters turn any unset list into an empty one, and clear empties
 * whichever lists exist. Only the three report lists pass through a parcel, written and read in
 * the same order; the exclude list and the id lists do not.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils;
import app.storage.ParcelHelper;

import java.util.ArrayList;
import java.util.List;

public class fiReportFolder implements Parcelable
{
  /**
   * Both constructors start this as an empty list. The setter replaces it with the caller's list
   * itself, which may be null.
   */
  private List<String>                     excludeReportIds;

  private List<fiScheduleDeviationReport> scheduleDeviationReports;
  private List<fiFaultReport>             liveReports;
  private List<fiReport>                  newsReports;

  /**
   * No method here assigns these id lists, so they stay null. Their getters return empty lists,
   * and parcels do not carry them.
   */
  private List<String>                     existingScheduleDeviationReportIds;
  private List<String>                     existingLiveReportIds;
  private List<String>                     existingNewsReportIds;

  public fiReportFolder()
  {
    this.excludeReportIds = new ArrayList<String>();
  }

  public final void setExcludeReportIds(List<String> excludeReportIds)
  {
    this.excludeReportIds = excludeReportIds;
  }

  // getters

  public final List<fiScheduleDeviationReport> getScheduleDeviationReports()
  {
    // The report and id lists stay null until assigned, for example after the no-arg constructor,
    // so every getter passes them through ListUtils.nullToEmpty.
    return ListUtils.nullToEmpty(scheduleDeviationReports);
  }

  public final List<fiFaultReport> getLiveReports()
  {
    return ListUtils.nullToEmpty(liveReports);
  }

  public final List<fiReport> getNewsReports()
  {
    return ListUtils.nullToEmpty(newsReports);
  }

  public final List<String> getExistingScheduleDeviationReportIds()
  {
    return ListUtils.nullToEmpty(existingScheduleDeviationReportIds);
  }

  public final List<String> getExistingLiveReportIds()
  {
    return ListUtils.nullToEmpty(existingLiveReportIds);
  }

  public final List<String> getExistingNewsReportIds()
  {
    return ListUtils.nullToEmpty(existingNewsReportIds);
  }

  public final void clear()
  {
    // Lists that are still null stay null. The exclude list is not touched.
    if (this.scheduleDeviationReports != null) this.scheduleDeviationReports.clear();
    if (this.liveReports != null) this.liveReports.clear();
    if (this.newsReports != null) this.newsReports.clear();

    if (this.existingScheduleDeviationReportIds != null) this.existingScheduleDeviationReportIds.clear();
    if (this.existingLiveReportIds != null) this.existingLiveReportIds.clear();
    if (this.existingNewsReportIds != null) this.existingNewsReportIds.clear();
  }

  /**
   * Used for serialization through parcel interface.
   */
  public fiReportFolder(Parcel in)
  {
    this.excludeReportIds = new ArrayList<String>();
    // Must read in the same order writeToParcel writes: schedule deviation reports, then live
    // reports, then news reports.
    scheduleDeviationReports = ParcelHelper.readList(in,
                                              fiScheduleDeviationReport.class.getClassLoader());

    liveReports = ParcelHelper.readList(in, fiFaultReport.class.getClassLoader());
    newsReports = ParcelHelper.readList(in, fiReport.class.getClassLoader());
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    ParcelHelper.writeList(dest, scheduleDeviationReports, flags);
    ParcelHelper.writeList(dest, liveReports, flags);
    ParcelHelper.writeList(dest, newsReports, flags);
  }

  public static Parcelable.Creator<fiReportFolder> CREATOR = new ReportFolderCreator();
}
