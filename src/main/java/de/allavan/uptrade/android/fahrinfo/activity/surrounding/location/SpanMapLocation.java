/*
 * Map target that covers a LocationSpan plus a padding value. isSpan is true, so getPosition
 * throws and getZoom returns 0. union grows the span by another span's bounds, or by a single
 * point passed as a box whose minimum and maximum are equal, and always keeps this location's
 * padding. Parcelling writes the span and then the padding.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.location;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.eoslib.geo.GeoPoint;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

public class SpanMapLocation implements MapLocation {
	final public static Parcelable.Creator<SpanMapLocation> CREATOR = new SpanMapLocationCreator();
	
	private final LocationSpan span;
	private int padding;
	
	/**
	 * Package-private shortcut with padding 0, used when PosMapLocation.union builds a span from
	 * two positions.
	 */
	SpanMapLocation(LocationSpan span) {
		this(span, 0);
	}
	public SpanMapLocation(LocationSpan span, int padding) {
		if(span == null) throw new NullPointerException();
		this.span = span;
		this.padding = padding;
	}
	
	// ---------------------
	// MapLocation

	@Override
	final public boolean isSpan() {
		return true;
	}

	@Override
	final public LocationSpan getSpan() {
		return span;
	}

	@Override
	final public float getZoom() {
		return 0;
	}

	@Override
	final public int getPadding() {
		return padding;
	}

	@Override
	final public fiGeoPosition getPosition() {
		throw new IllegalStateException();
	}
	
	@Override
	final public MapLocation union(MapLocation other) {
		if(other.isSpan()) {
			LocationSpan otherSpan = other.getSpan();
			// The other span's padding is dropped, and the result keeps this location's padding.
			return new SpanMapLocation(span.extend(otherSpan.minLat, otherSpan.minLon, otherSpan.maxLat, otherSpan.maxLon), padding);
		} else {
			GeoPoint position = other.getPosition();
			final double lat = position.getLatitude();
			final double lon = position.getLongitude();
			// Passing the point as both minimum and maximum corners grows the span just enough to
			// include that point.
			return new SpanMapLocation(span.extend(lat, lon, lat, lon), padding);
		}
	}

	// ---------------------
	// Parcelable
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public SpanMapLocation(Parcel in) {
		// Reads the span before the padding, mirroring writeToParcel.
		this.span = in.<LocationSpan> readParcelable(LocationSpan.class.getClassLoader());
		this.padding = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(span, flags);
		dest.writeInt(padding);
	}
}
