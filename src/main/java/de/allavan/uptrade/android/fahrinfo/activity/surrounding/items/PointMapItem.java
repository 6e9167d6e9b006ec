/*
 * Map item placed at a wrapped fiPoint, from which its title, subtitle, position, icon details,
 * map location and overlay are all derived. The point is set only through setPoint, which rejects
 * null and marks the item initialized. Every accessor calls ensureInitialized first, so a subclass
 * built with the protected no-argument constructor must call setPoint before any other use.
 * Parcelling writes the superclass state and then the point, and the Parcel constructor reads them
 * back in that same order.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.PosMapLocation;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import app.storage.ObjectUtils;
import app.storage.MapOverlayItem;
import app.storage.PointIconFactory;

public class PointMapItem extends IconMapItem implements IPointMapItem {
	/**
	 * Transient flag that becomes true once setPoint has run; the no-argument constructor leaves
	 * it false, and equals compares it before comparing points.
	 */
	private transient boolean pointSet = false;
	private fiPoint point;

	/**
	 * Leaves the point unset, so any accessor throws IllegalStateException until setPoint is
	 * called.
	 */
	protected PointMapItem() {
		super(true, true);
	}
	
	
	final public static Parcelable.Creator<PointMapItem> CREATOR = new PointMapItemCreator();
	
	public PointMapItem(Parcel in) {
		super(in);
		// Runs after super(in) has consumed the superclass fields, matching the write order in
		// writeToParcel; a null point read here throws NullPointerException.
		setPoint(this, in.<fiPoint> readParcelable(fiPoint.class.getClassLoader()));
	}
	
	public PointMapItem(fiPoint point) {
		this(point, true, true);
	}
	public PointMapItem(fiPoint point, boolean persist, boolean locked) {
		super(persist, locked);
		setPoint(this, point);
	}	
	/**
	 * Rejecting null here means pointSet being true always comes with a non-null point.
	 */
	protected static void setPoint(PointMapItem item, fiPoint point) {
		if(point == null) throw new NullPointerException();
		item.point = point;
		item.pointSet = true;
	}
	
	protected final void ensureInitialized() {
		if(!pointSet) throw new IllegalStateException();
	}
	
	// ---------------------
	// IPointMapItem

	@Override
	final public String getSubtitle() {
		ensureInitialized();
		return point.getDisplayName();
	}

	@Override
	final public String getTitle() {
		ensureInitialized();
		// The title is the point's region name, while getSubtitle returns its display name.
		return point.getRegionName();
	}

	@Override
	final public fiGeoPosition getPosition() {
		ensureInitialized();
		return point.getGeoPosition();
	}

	@Override
	public void fillDetails(PointIconFactory icons) {
		ensureInitialized();
		icons.applyPoint(point);
	}

	@Override
	final public fiPoint getPoint() {
		ensureInitialized();
		return point;
	}
	
	// ---------------------
	// MapItem

	@Override
	final protected MapLocation createLocation() {
		ensureInitialized();
		return new PosMapLocation(point.getGeoPosition());
	}

	@Override
	final public MapOverlayItem createOwnOverlay(MapController controller) {
		ensureInitialized();
		// Passes this item so the controller builds an icon overlay from it, using the details
		// supplied by fillDetails.
		return controller.createIconItem(this);
	}

	
	// ---------------------
	// Object
	
	@Override
	public boolean equals(Object o) {
		if(o == this) return true;
		if(!super.equals(o)) return false;
		// This cast throws ClassCastException unless super.equals has already returned false for
		// objects that are not PointMapItems.
		final PointMapItem that = (PointMapItem) o;
		if(this.pointSet != that.pointSet) return false;
		// Two items that both lack a point count as equal here; otherwise their points are
		// compared with ObjectUtils.equal.
		return !pointSet || ObjectUtils.equal(point, that.point);
	}
	
	@Override
	public int computeHash() {
		ensureInitialized();
		// For example, a superclass hash of 7 and a point hash of 5 give 7*31+5 = 222; unlike
		// equals, this throws when the point is unset.
		return super.computeHash() * 31 + point.hashCode();
	}
	
	@Override
	final protected void appendFields(StringBuilder sb) {
		super.appendFields(sb);
		// No initialization check is made here, so an item without a point appends point=null.
		sb.append(" point=").append(point);
	}
	

	// ---------------------
	// Parcelable
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ensureInitialized();
		super.writeToParcel(dest, flags);
		// Written after the superclass state so that the Parcel constructor can read it back in
		// the same order.
		dest.writeParcelable(point, flags);
	}

}
