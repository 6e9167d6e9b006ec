/*
 * Wraps a fiPoint with history flags (favorite and home), a last-used date and a storage key, and
 * moves all of them through a Parcel. Equality and hashCode depend only on the wrapped point, so
 * two entries for the same point with different flags, dates or keys count as equal.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ObjectUtils;

import java.util.Date;

public class HistoryPoint implements Parcelable {

    public static final Parcelable.Creator<HistoryPoint> CREATOR = new HistoryPointCreator();

    /**
     * transient only keeps the key out of Java serialization; writeToParcel still writes it.
     */
    private transient long key;
    private fiPoint point;
    private boolean isFavorite;
    private boolean isHome;
    private Date lastUsed;

    public HistoryPoint() {
        this((fiPoint) null);
    }

    public HistoryPoint(final fiPoint point) {
        this.point = point;
        this.isFavorite = false;
        this.isHome = false;
        this.lastUsed = null;

        this.key = 0L;
    }

    public final fiPoint getPoint() {
        return point;
    }

    public final boolean isFavorite() {
        return isFavorite;
    }

    public final void setFavorite(final boolean favorite) {
        this.isFavorite = favorite;
    }

    public final boolean isHome() {
        return isHome;
    }

    public final void setHome(final boolean home) {
        this.isHome = home;
    }

    public final Date getLastUsed() {
        return lastUsed;
    }

    public final void setLastUsed(final Date lastUsed) {
        this.lastUsed = lastUsed;
    }

    public final void setKey(final long key) {
        this.key = key;
    }

    public final long getKey() {
        return key;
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
                HistoryPoint other = (HistoryPoint) o;
                if (!ObjectUtils.equal(point, other.point)) {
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
        // This agrees with equals: a null point hashes to 0.
        return point == null ? 0 : point.hashCode();
    }

    public HistoryPoint(Parcel in) {
        // Fields are read in the order writeToParcel writes them: point, key, last-used time,
        // favorite, home.
        point = in.readParcelable(fiPoint.class.getClassLoader());
        key = in.readLong();

        long lastUsed = in.readLong();
        // 0 marks a missing date, so a Date at time 0 also reads back as null.
        this.lastUsed = lastUsed == 0 ? null : new Date(lastUsed);
        // Booleans travel as ints, 1 for true and 0 for false; any nonzero value reads back as
        // true.
        isFavorite = in.readInt() != 0;
        isHome = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel src, int flags) {
        src.writeParcelable(point, flags);
        src.writeLong(key);
        src.writeLong(lastUsed == null ? 0 : lastUsed.getTime());
        src.writeInt(isFavorite ? 1 : 0);
        src.writeInt(isHome ? 1 : 0);
    }
}
