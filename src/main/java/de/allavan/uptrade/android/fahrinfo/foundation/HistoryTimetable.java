/*
 * Wraps a Timetable as a history entry with a favorite flag, a last-used date and a storage key,
 * and parcels it. It holds two timetable slots. getTimetable prefers personalTimetable and falls
 * back to mTimetable, and equals and hashCode both go through that choice. The public constructors
 * fill only mTimetable, while the Parcel constructor restores both slots.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ObjectUtils;

import java.util.Date;

public class HistoryTimetable implements Parcelable {

    public static final Parcelable.Creator<HistoryTimetable> CREATOR = new HistoryTimetableCreator();

    private Timetable personalTimetable;
    private Timetable mTimetable;
    private boolean isFavorite;
    private Date lastUsed;
    /**
     * transient does not affect parceling; writeToParcel writes the key last.
     */
    private transient long key;

    public HistoryTimetable() {
        // With no timetable, getTimetable returns null and hashCode returns 0.
        this(null, false, -1L);
    }

    public HistoryTimetable(final Timetable pTimetable, final boolean favorite, final long key) {
        mTimetable = pTimetable;
        isFavorite = favorite;
        lastUsed = null;

        this.key = key;
    }

    public final void setFavorite(final boolean favorite) {
        this.isFavorite = favorite;
    }

    public final void setLastUsed(final Date lastUsed) {
        this.lastUsed = lastUsed;
    }

    public final Timetable getTimetable() {
        return personalTimetable != null ? personalTimetable : mTimetable;
    }

    public final boolean isFavorite() {
        return isFavorite;
    }

    public final Date getLastUsed() {
        return lastUsed;
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = o == this;
        if (!result) {
            if (o == null) {
                result = false;
            } else if (getClass() != o.getClass()) {
                result = false;
            } else {
                HistoryTimetable other = (HistoryTimetable) o;
                if (!ObjectUtils.equal(getTimetable(), other.getTimetable())) {
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the timetable's computeHash, so an entry wrapping Timetable.EMPTY also hashes to 0.
        return getTimetable() == null ? 0 : getTimetable().computeHash();
    }

    public final void setKey(final long key) {
        this.key = key;
    }

    public final long getKey() {
        return key;
    }

    public HistoryTimetable(Parcel in) {
        // The read order must match writeToParcel: personal timetable, m timetable, last-used
        // time, favorite, key.
        personalTimetable = in.readParcelable(getClass().getClassLoader());
        mTimetable = in.readParcelable(getClass().getClassLoader());

        final long lastUsed = in.readLong();
        // writeToParcel writes -1 for a missing date, and any negative value read here becomes
        // null.
        this.lastUsed = lastUsed < 0
                ? null
                : new Date(lastUsed);
        isFavorite = in.readInt() != 0;
        key = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(personalTimetable, flags);
        dest.writeParcelable(mTimetable, flags);
        dest.writeLong(lastUsed != null ? lastUsed.getTime() : -1);
        dest.writeInt(isFavorite ? 1 : 0);
        dest.writeLong(key);
    }
}
