/*
 * A placeholder route with fixed answers: not accessible, neither vehicle nor foot, no stops,
 * description or icon. It has type and ids of -1, an empty name, the label unknown and one fixed
 * grey-beige colour.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import app.storage.RouteTab;

public class fiUnknownRoute extends fiRoute {
	public fiUnknownRoute() {
		super((fiGeoPath) null);
	}
	
	@Override
	public final boolean isAccessibleAt(int which) {
		return false;
	}

	@Override
	public final boolean isAccessible() {
		return false;
	}

	@Override
	public boolean isValid() {
		return true;
	}
	
	@Override
	public final String getDescription(int which, Resources resources) {
		return null;
	}

	@Override
	public final RouteTab getStops() {
		return null;
	}

	@Override
	public final int getType() {
		return -1;
	}

	@Override
	public final int getColor(int which) {
		// The colour is the same for every which, so every part of the route draws alike.
		return Color.rgb(183, 180, 151);
	}

	@Override
	public final int getRank()
	{
		// The rank reuses the fixed colour value from getColor.
		return getColor(0);
	}

	@Override
	public final int getStartId() {
		return -1;
	}

	@Override
	public final int getEndId() {
		return -1;
	}

	@Override
	public final String getName() {
		return "";
	}

	@Override
	public final String getLabel() {
		return "unknown";
	}

	@Override
	public final boolean isDirect() {
		return false;
	}

	@Override
	public final boolean isCancelable() {
		// Returning false here makes fiTripComponent.isVehicleRoute false for legs on this route,
		// so getFirstValidComponent and getLastValidComponent skip them.
		return false;
	}

	@Override
	public final Drawable getIcon(int which, boolean large) {
		return null;
	}
	
	public fiUnknownRoute(final Parcel in)
	{
		super(in);
	}

	public static final Parcelable.Creator<fiUnknownRoute> CREATOR=new UnknownRouteCreator();
}
