/*
 * Turns query parameters named from a prefix into a point. It tries a stored point by id and time
 * first, then coordinates, then a bare name, and returns null when none of these apply.
 */
package app.storage;

import android.net.Uri;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiUnknownPoint;

public class UriPointParser
{

	public static fiPoint parsePoint(Uri uri, String paramPrefix) {
		final String ptname = uri.getQueryParameter( paramPrefix );
		final String latStr = uri.getQueryParameter( paramPrefix + "_lat" );
		final String lngStr = uri.getQueryParameter( paramPrefix + "_lon" );
		final String timeStr = uri.getQueryParameter( paramPrefix + "_t" );
		final String pointId = uri.getQueryParameter( paramPrefix + "_id" );

		if (pointId != null && timeStr != null) {
			// An unparsable time falls back to 0, and the lookup still runs.
			int time = 0;

			try {
				time = Integer.parseInt( timeStr );
			} catch (NumberFormatException e) {
				// ignore
			}

			final fiPoint point = PointDatabase.getInstance().getPoint( pointId, time );
			if (point != null) {
				return point;
			}
		}

		// This step is also reached when the id lookup finds no point.
		if (latStr != null && lngStr != null) {
			try {
				// Coordinates are integers scaled by one million, so 48371000 becomes 48.371. A
				// malformed value falls through to the name check.
				double lat = (double) Long.parseLong( latStr ) / 1000000.;
				double lng = (double) Long.parseLong( lngStr ) / 1000000.;

				// fiGeoPosition takes the longitude first.
				return new fiGeoPoint( ptname, new fiGeoPosition( lng, lat ) );
			} catch (NumberFormatException err) {
				// ignore
			}
		}
		if ( ptname != null ) {
			return new fiUnknownPoint( ptname );
		}
		else {
			return null;
		}
	}
}
