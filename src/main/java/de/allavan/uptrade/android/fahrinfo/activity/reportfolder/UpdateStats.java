/*
 * Carries the result of a report update: counts of new, changed and new important reports, the
 * last update time, and the first report together with its type. ReportFolderFragment uses these
 * to refresh its lists, to choose a tab and, with one new important report, to open that report.
 * Being parcelable, it can travel in a Bundle.
 */
package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.fiReport;

public class UpdateStats implements Parcelable {
    public long lastUpdate;
    public int numNew;
    public int numChanged;

    public int numNewImportant;
    /**
     * applyUpdateStats maps 0 to the news tab, 1 to live and 2 to traffic or future. Any other
     * value leaves the selected tab unchanged.
     */
    public int firstType;
    public fiReport firstReport;

    public UpdateStats() {
    }

    public String toString() {
        return String.format("UpdateStats{numnew=%d numnewImportant=%d firstType=%d firstImportant=%s}",
                this.numNew, this.numNewImportant, this.firstType, this.firstReport);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later value.
     */
    public UpdateStats(Parcel in) {
        this.numNew = in.readInt();
        this.numNewImportant = in.readInt();
        this.firstReport = in.readParcelable(fiReport.class.getClassLoader());
        this.firstType = in.readInt();
        this.numChanged = in.readInt();
        this.lastUpdate = in.readLong();
    }

    /**
     * Necessary parcelable interface.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Necessary parcelable interface.
     */
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(this.numNew);
        parcel.writeInt(this.numNewImportant);
        // The flags are passed on so the nested report is written under the same parcel flags.
        parcel.writeParcelable(this.firstReport, flags);
        parcel.writeInt(this.firstType);
        parcel.writeInt(this.numChanged);
        parcel.writeLong(this.lastUpdate);
    }

    /**
     * Necessary parcelable interface.
     */
    public static final Parcelable.Creator<UpdateStats> CREATOR = new UpdateStatsCreator();
}
