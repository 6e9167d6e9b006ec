/*
 * Single-position map target with a default zoom of 15. isSpan is false, so getSpan throws while
 * getPosition and getZoom are valid. Union with a span delegates to that span; union with another
 * position builds a bounding span over both points. Parcelling writes the position and then the
 * zoom.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.location;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.eoslib.geo.GeoPoint;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

public class PosMapLocation implements MapLocation {
	final public static Parcelable.Creator<PosMapLocation> CREATOR = new PosMapLocationCreator();
	
	private final fiGeoPosition position;
	private float zoom = 15;
	
	public PosMapLocation(fiGeoPosition position) {
		if(position == null) throw new NullPointerException();
		this.position = position;
	}
	
	// ---------------------
	// MapLocation
	
	@Override
	final public boolean isSpan() {
		return false;
	}

	@Override
	final public fiGeoPosition getPosition() {
		return position;
	}

	@Override
	final public float getZoom() {
		return zoom;
	}

	@Override
	final public LocationSpan getSpan() {
		throw new IllegalStateException();
	}

	@Override
	final public int getPadding() {
		return 0;
	}

	@Override
	final public MapLocation union(MapLocation other) {
		// For example, two positions yield a SpanMapLocation with padding 0 over their bounding
		// box, while a span argument extends itself and keeps its own padding.
		return other.isSpan() ? 
			other.union(this) : 
			new SpanMapLocation(LocationSpan.boundingOf(new GeoPoint[] { other.getPosition(), position }));
	}

	// ---------------------
	// Parcelable
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public PosMapLocation(Parcel in) {
		// Reads the position before the zoom, mirroring writeToParcel.
		this.position = in.<fiGeoPosition> readParcelable(fiGeoPosition.class.getClassLoader());
		this.zoom = in.readFloat();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(position, flags);
		dest.writeFloat(zoom);
	}
}
