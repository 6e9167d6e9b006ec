/*
 * An ordered list of geographic positions with an optional stored length. The total distance is
 * computed by summing the distances between neighbouring positions. NULL_PATH and ofNullable give
 * callers a non-null path that reports itself invalid. In a parcel the list comes first, then the
 * length.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils3;
import app.storage.ParcelHelper;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

import java.util.List;

public class fiGeoPath implements Parcelable, Validatable {
    
    /**
     * Its list is null and its length -1, so getTotalDistance returns 0 and hasLength returns
     * false.
     */
    public static final fiGeoPath NULL_PATH = new fiGeoPath() {
        @Override
		public final boolean isValid() {
			return false;
		}
    };
    
    private List<fiGeoPosition> path;
    
    /**
     * Length of the path, or -1 if not set.
     */
    private int length = -1;

    public fiGeoPath() {
    }

    public fiGeoPath(final Parcel in) {
        // Read order must mirror writeToParcel: list first, then length.
        path = ParcelHelper.readList(in, fiGeoPosition.class.getClassLoader());
        length = in.readInt();
    }
    
    public static fiGeoPath ofNullable(final fiGeoPath path) {
        return (path == null ? fiGeoPath.NULL_PATH : path);
    }
    
    public final List<fiGeoPosition> getPositions() {
        return ListUtils3.emptyIfNull(path);
    }
    
    public final int getLength() {
        return length;
    }
    
    public final boolean hasLength() {
    	// A length of 0 counts as set; only the -1 default means unset.
    	return length >= 0;
    }

    @Override
	public boolean isValid() {
		return true;
	}
    
    public final float getTotalDistance() {
        // This local shadows the field, so the rest of the method never sees a null list.
        final List<fiGeoPosition> path = ListUtils3.emptyIfNull(this.path);
        final int size = path.size();
        float distance = 0f;
        // An empty or single-position path yields 0, because the loop starts at index 1.
        if (size > 0) {
            fiGeoPosition lastPos = path.get(0);
            fiGeoPosition currentPos = lastPos;
            final float[] results = new float[1];
            for (int i = 1; i < size; i++) {
                currentPos = path.get(i);
                // Location.distanceBetween writes metres into results[0], and the array is reused
                // on each step. For positions A, B and C the total is AB plus BC, not the straight
                // line from A to C.
                Location.distanceBetween(lastPos.getLatitude(),
                                         lastPos.getLongitude(),
                                         currentPos.getLatitude(),
                                         currentPos.getLongitude(),
                                         results);
                distance += results[0];
                lastPos = currentPos;
            }
        }
        return distance;
    }
    
    
    //-------------------- Parcelable (Always at the bottom!)
    
    public static final Parcelable.Creator<fiGeoPath> CREATOR = new FiGeoPathCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeList(dest, path, flags);
        dest.writeInt(length);
    }
}
