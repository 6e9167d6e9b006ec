/*
 * Parcelable map target that is either one position with a zoom or a span with padding; isSpan
 * tells which getters are valid.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.location;

import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

abstract public interface MapLocation extends Parcelable {
	public boolean isSpan();
	public fiGeoPosition getPosition();
	public LocationSpan getSpan();
	public float getZoom();
	public int getPadding();
	/**
	 * Merges two targets into one; implementations return a span covering both.
	 */
	public MapLocation union(MapLocation other);
}
