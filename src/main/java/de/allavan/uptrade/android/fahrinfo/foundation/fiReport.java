package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ObjectUtils;

import java.util.Collections;
import java.util.List;

/**
 * A news report of the report folder. Fault reports and schedule deviation reports extend it with
 * lines, validity and links.
 */
public class fiReport implements Parcelable {

    private String reportId;
    private String headline;
    private String message;
    private boolean important;

    public fiReport() {
    }

    /**
     * Type 0 identifies news reports.
     */
    public int getType() {
        return 0;
    }

    public final String getReportId() {
        return reportId;
    }

    public final boolean hasReportId() {
        return reportId != null && reportId.length() > 0;
    }

    public final String getHeadline() {
        return headline;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Important reports are announced when they arrive.
     */
    public final boolean isImportant() {
        return important;
    }

    /**
     * Lines the report is about; news reports name none.
     */
    public List<fiLine> getLines() {
        return Collections.emptyList();
    }

    /**
     * Further links; news reports have none.
     */
    public List<fiReportLink> getLinks() {
        return Collections.emptyList();
    }

    /**
     * Start of validity; NULL_DATETIME means open.
     */
    public fiDateTime getStartDate() {
        return fiDateTime.NULL_DATETIME;
    }

    /**
     * End of validity; NULL_DATETIME means open.
     */
    public fiDateTime getEndDate() {
        return fiDateTime.NULL_DATETIME;
    }

    /**
     * Text shown under the headline; null when the report has none.
     */
    public String getPublicationLabel() {
        return null;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        else {
            return ObjectUtils.equal(reportId, ((fiReport) o).reportId);
        }
    }

    @Override
    public int hashCode() {
        return reportId == null ? 0 : reportId.hashCode();
    }


    //----------------------------------- Parcelable (Always at the bottom!)

    public fiReport(final Parcel in) {
        // Same order as writeToParcel.
        reportId = in.readString();
        headline = in.readString();
        message = in.readString();
        important = in.readInt() != 0;
    }

    public static final Parcelable.Creator<fiReport> CREATOR = new ReportCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(reportId);
        dest.writeString(headline);
        dest.writeString(message);
        dest.writeInt(important ? 1 : 0);
    }
}
