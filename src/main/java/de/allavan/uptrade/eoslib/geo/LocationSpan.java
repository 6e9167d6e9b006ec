/*
 * Axis-aligned latitude/longitude rectangle that can be built from points, tested for containment,
 * grown and passed through an Android Parcel. The static bounding factories feed any number of
 * points through one iterator loop that tracks the running minima and maxima. Instances are
 * immutable: extend returns a new span. Parcel reading and writing use the same fixed field order.
 */
package de.allavan.uptrade.eoslib.geo;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ArrayIterator;

import java.util.Collection;
import java.util.Iterator;

public class LocationSpan implements Parcelable {

    public static LocationSpan boundingOf(final GeoPoint... locations) {
	return computeBounds(new ArrayIterator(locations));
    }

    public static LocationSpan boundingOf(final Collection<? extends GeoPoint> locations) {
	return computeBounds(locations.iterator());
    }

    /**
     * Starting the minima at Double.MAX_VALUE and the maxima at -Double.MAX_VALUE lets the first
     * point set all four. For example, the points (48.3, 10.8) and (48.4, 10.9) give minLat 48.3,
     * minLon 10.8, maxLat 48.4 and maxLon 10.9. With no points the counter stays zero and null is
     * returned, not a span with inverted bounds.
     */
    private static LocationSpan computeBounds(final Iterator<? extends GeoPoint> it) {
	int pointCount = 0;

	double minLat = java.lang.Double.MAX_VALUE;
	double minLon = java.lang.Double.MAX_VALUE;
	double maxLat = -java.lang.Double.MAX_VALUE;
	double maxLon = -java.lang.Double.MAX_VALUE;

	while (it.hasNext()) {
	    final GeoPoint p = it.next();
	    minLat = Math.min(p.getLatitude(), minLat);
	    minLon = Math.min(p.getLongitude(), minLon);
	    maxLat = Math.max(p.getLatitude(), maxLat);
	    maxLon = Math.max(p.getLongitude(), maxLon);
	    pointCount++;
	}

	return pointCount > 0 ? new LocationSpan(minLat, minLon, maxLat, maxLon) : null;
    }

    public final double minLat;

    public final double minLon;

    public final double maxLat;

    public final double maxLon;

    /**
     * Point a supplies maxLat and minLon and point b supplies minLat and maxLon, so the argument
     * order matters.
     */
    public LocationSpan(final GeoPoint a, final GeoPoint b) {
	this(b.getLatitude(), a.getLongitude(), a.getLatitude(), b.getLongitude());
    }

    public LocationSpan(final double minLat, final double minLon, final double maxLat, final double maxLon) {
	this.minLat = minLat;
	this.minLon = minLon;
	this.maxLat = maxLat;
	this.maxLon = maxLon;
    }

    /**
     * The comparisons are strict, so a point lying exactly on any edge counts as outside.
     */
    public final boolean contains(final double lat, final double lon) {
	return lat > minLat && lat < maxLat && lon > minLon && lon < maxLon;
    }

    /**
     * The first pair can only lower the minima and the second pair can only raise the maxima; it
     * never shrinks the span.
     */
    public final LocationSpan extend(final double lat2, final double lon2, final double lat3, final double lon3) {
	return new LocationSpan(Math.min(minLat, lat2), Math.min(minLon, lon2), Math.max(maxLat, lat3), Math.max(maxLon, lon3));
    }

    @Override
    public String toString() {
	return getClass().getName() + "{minLat=" + minLat + " minLon=" + minLon + " maxLat=" + maxLat + " maxLon=" + maxLon + "}";
    }

    @Override
    public int describeContents() {
	return 0;
    }

    /**
     * The reads must stay in the same order as the writes in writeToParcel.
     */
    protected LocationSpan(final Parcel in) {
	minLat = in.readDouble();
	minLon = in.readDouble();
	maxLat = in.readDouble();
	maxLon = in.readDouble();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
	dest.writeDouble(minLat);
	dest.writeDouble(minLon);
	dest.writeDouble(maxLat);
	dest.writeDouble(maxLon);
    }

    public static final Creator<LocationSpan> CREATOR = new SpanCreator();
}
