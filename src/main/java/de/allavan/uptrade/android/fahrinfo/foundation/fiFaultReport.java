/*
 * A report of type 1 that adds the list of lines involved; the list is parceled after the
 * superclass data.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils3;
import app.storage.ParcelHelper;

import java.util.List;

public class fiFaultReport extends fiReport {

    public fiFaultReport() {
    }
    
    @Override
    public int getType() {
        return 1;
    }

    private List<fiLine> involvedLines;
    
    @Override
    public final List<fiLine> getLines() {
        // The no-arg constructor leaves the list null; the getter routes it through
        // ListUtils3.emptyIfNull.
        return ListUtils3.emptyIfNull(involvedLines);
    }
    
    //------------------------ Parcelable (Always at the bottom!)

    public fiFaultReport(final Parcel in) {
        super(in);
        // Must follow super(in) and mirror writeToParcel, which writes the list after the
        // superclass data.
        involvedLines = ParcelHelper.readList(in, fiLine.class.getClassLoader());
    }
    
    public static final Parcelable.Creator<fiFaultReport> CREATOR = new FiFaultReportCreator();
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeList(dest, involvedLines, flags);
    }
}
