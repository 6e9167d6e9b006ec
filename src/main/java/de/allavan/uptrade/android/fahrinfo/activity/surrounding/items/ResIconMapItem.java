/*
 * Persisted, locked icon map item at a fixed geo position, whose icon comes from an Android
 * resource id. fillDetails hands that id to the icon factory, createLocation wraps the position in
 * a PosMapLocation, and the MapController builds the overlay. Parcelling writes the superclass
 * state, then resId, then the position, and the Parcel constructor reads them in that same order.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.PosMapLocation;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;

import app.storage.ObjectUtils;
import app.storage.MapOverlayItem;
import app.storage.PointIconFactory;

public class ResIconMapItem extends IconMapItem {
	final public static Parcelable.Creator<ResIconMapItem> CREATOR = new ResIconMapItemCreator();

	/**
	 * The constructor does not check this for null; equals and computeHash tolerate null, but
	 * createLocation then throws NullPointerException from PosMapLocation.
	 */
	private fiGeoPosition position;
	private int resId;

	public ResIconMapItem(fiGeoPosition position, int resId) {
		super(true, true);
		this.position = position;
		this.resId = resId;
	}

	@Override
	final public fiGeoPosition getPosition() {
		return position;
	}

	@Override
	final public void fillDetails(PointIconFactory icons) {
		icons.setIconRes(resId);
	}

	@Override
	final public MapOverlayItem createOwnOverlay(MapController controller) {
		return controller.createIconItem(this);
	}

	@Override
	final protected MapLocation createLocation() {
		return new PosMapLocation(position);
	}

	// ---------------------
	// Object

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!super.equals(o))
			return false;
		final ResIconMapItem that = (ResIconMapItem) o;
		if (!ObjectUtils.equal(this.position, that.position))
			return false;
		if (this.resId != that.resId)
			return false;
		return true;
	}

	@Override
	final public int computeHash() {
		int hash = super.computeHash();
		hash *= 31;
		// A null position contributes 0; for example, a superclass hash of 1, a position hash of 2
		// and a resId of 3 give (1*31+2)*31+3 = 1026.
		hash += position == null ? 0 : position.hashCode();
		hash *= 31;
		hash += resId;
		return hash;
	}

	// ---------------------
	// Parcelable

	public ResIconMapItem(Parcel in) {
		super(in);
		// resId is read before position to mirror writeToParcel; changing the order on only one
		// side would misread the parcel.
		resId = in.readInt();
		position = in.readParcelable(fiGeoPosition.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(resId);
		out.writeParcelable(position, flags);
	}
}
