/*
 * Holds a report link's text and URL, compares links by both values, and carries them through a
 * Parcel by writing and reading the text before the URL.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ObjectUtils;

/**
 * A link attached to a report: the text shown and the URL opened.
 */
public class fiReportLink implements Parcelable {

    private String text;
    private String url;

    public fiReportLink() {
    }

    /**
     * Never null; a missing text reads as "".
     */
    public final String getText() {
        return text == null ? "" : text;
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        else if (!(o instanceof fiReportLink)) {
            return false;
        }
        else {
            final fiReportLink l = (fiReportLink) o;
            // Uses instanceof rather than an exact class check, so a subclass instance with the
            // same text and url also counts as equal.
            return ObjectUtils.equal(text, l.text) && ObjectUtils.equal(url, l.url);
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Hashes the same two fields that equals compares, so equal links hash alike; with both
        // fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
        result = 31 * result + (text == null ? 0 : text.hashCode());
        result = 31 * result + (url == null ? 0 : url.hashCode());
        return result;
    }


    //----------------------------------- Parcelable (Always at the bottom!)

    public fiReportLink(final Parcel in) {
        // Reads text then url, the order writeToParcel writes them; reordering only one side would
        // swap the two values after unparceling.
        text = in.readString();
        url = in.readString();
    }

    public static final Parcelable.Creator<fiReportLink> CREATOR = new ReportLinkCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(text);
        dest.writeString(url);
    }
}
