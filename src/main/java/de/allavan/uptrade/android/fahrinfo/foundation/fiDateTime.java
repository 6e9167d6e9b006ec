package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import app.storage.AppEnvironment;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Wraps a Date. NULL_DATETIME stands for "no time" and reports isValid false.
 */
public class fiDateTime implements Parcelable, Validatable, Comparable {
    
    /** Constant for the base date. */
    public static final Date EPOCH = new Date(0L);
    
    public static final fiDateTime NULL_DATETIME = new fiNullDateTime();
    
    private Date datetime;
    
    public fiDateTime(Date datetime) {
        // A null argument becomes the device clock's current time, not server time, so this
        // constructor never leaves datetime null.
        this.datetime = datetime == null ? new Date() : datetime;
    }

    public fiDateTime(long millis) {
        datetime = new Date(millis);
    }
    
    public fiDateTime() {
        // The no-arg form uses server time from AppEnvironment.
        this(AppEnvironment.getInstance().getServerTime());
    }

    @Override
    public boolean isValid() {
        return true;
    }
    
    public final Date getDatetime() {
        // The field can be null only after reading from a Parcel. Accessors then fall back to
        // EPOCH.
        return datetime == null ? fiDateTime.EPOCH : datetime;
    }
    
    public final String format(final SimpleDateFormat formatter) {
        return formatter.format(getDatetime());
    }
    
    private String formatWithPattern(String pattern) {
        // Builds a new formatter for each call, using the default locale, so month names follow
        // the device language.
        return format(new SimpleDateFormat(pattern, Locale.getDefault()));
    }
    
    /**
     * Formats the {@code fiDateTime} in long format for human readability. The format used is the following:
     * 
     * <p>{@code    dayOfMonth + ". " + fullMonthName + " " + fourDigitYear} <p>
     * 
     * <p>e.g. 1. January 2013
     * @return The formatted {@code String}
     */
    public final String formatDate() {
        String pattern = "d. MMMM y";
        return formatWithPattern(pattern);
    }
    
    /**
     * Formats the {@code fiDateTime} in short format for human readability. The format used is the following:
     * 
     * <p>{@code twoDigitHour + ":" + twoDigitMinute}<p>
     * 
     * <p>e.g. 14:35
     * 
     * @return The formatted {@code String}
     */
    public final String formatTime() {
        String pattern = "HH:mm";
        return formatWithPattern(pattern);
    }
    
    /**
     * Computes the minutes between this {@code fiDateTime} and the current time.
     * 
     * Note that "now" is defined as the current server time (see {@code AppEnvironment}).
     * 
     * @return the minutes between this {@code fiDateTime} and the current time
     */
    @Deprecated
    public final long minutesUntilNow() {
        final Date s = new Date(AppEnvironment.getInstance().getServerTime());
        // Integer division truncates toward zero, and the result is positive when this time is
        // still ahead. For example, 90 s ahead gives 1.
        return (getDatetime().getTime() - s.getTime()) / DateUtils.MINUTE_IN_MILLIS;
    }
    
    /**
     * Computes the difference between this {@code fiDateTime} and the given {@link Date} and formats the result
     * as string in a defined format.
     * 
     * The difference is computed as the subtraction of the given date from this {@code fiDateTime}.
     * 
     * The format used for the resulting string is {@code "HH:mm"}.
     * 
     * @param comparePoint The {@link Date} to compute the difference to.
     * 
     * @return The computed difference string in the form {@code "HH:mm"}.
     */
    public final String formatDifferenceFrom(final Date comparePoint) {
        // compute raw distance between comparePoint and this departure
        final long diff = getDatetime().getTime() - comparePoint.getTime();
        // Whole hours, with the remainder taken as minutes. For example, 5,580,000 ms is 93 min,
        // so hours is 1 and minutes is 33, giving "01:33". Hours above 99 print with all their
        // digits.
        final long absDiff = Math.abs(diff);
        final long hours = absDiff / DateUtils.HOUR_IN_MILLIS;
        final long minutes = (absDiff-60 * 60 * 1000*(hours)) / 60 / 1000;
        final StringBuilder builder = new StringBuilder();
        if (diff < 0) {
            builder.append("-");
        }
        builder.append(hours < 10 ? "0" + hours : hours);
        builder.append(":");
        builder.append(minutes < 10 ? "0" + minutes : minutes);
        return builder.toString();
    }
    
    public final long getMillis() {
        return getDatetime().getTime();
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        else if (!(o instanceof fiDateTime)) {
            return false;
        }
        else {
            // Compares the raw wrapped Dates, not the EPOCH fallback.
            return datetime.equals(((fiDateTime) o).datetime);
        }
    }
    
    @Override
    public int hashCode() {
        // Uses getDatetime, so a null field hashes like EPOCH.
        return getDatetime().hashCode();
    }
    
    @Override
    public String toString() {
        return fiDateTime.class.getSimpleName() + "{" + datetime.toLocaleString() + "}";
    }

    @Override
    public int compareTo(Object another) {
        return compareDatetime((fiDateTime) another);
    }
    
    public final int compareDatetime(final fiDateTime o) {
        return datetime.compareTo(o.datetime);
    }
    
    
    //------------------------------ Parcelable (Always at the bottom!)
    
    protected fiDateTime(Parcel in) {
        // The int flag says whether a long follows. It must stay paired with writeToParcel.
        if (in.readInt() != 0) {
            datetime = new Date(in.readLong());
        } else {
            datetime = null;
        }
    }
    
    public static final Parcelable.Creator<fiDateTime> CREATOR = new FiDateTimeCreator();

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (datetime != null) {
            dest.writeInt(1);
            dest.writeLong(datetime.getTime());
        }
        else {
            dest.writeInt(0);
        }
    }
}
