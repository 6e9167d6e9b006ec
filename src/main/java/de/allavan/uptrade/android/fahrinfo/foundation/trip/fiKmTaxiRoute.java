/*
 * Defines a provider route subtype of kmRoute with type and provider id 3 and category 1. Route
 * and text colours come from application resources through the EosApplication singleton, while the
 * accent colour is a fixed ARGB constant. Each call to createSurroundingTab returns a new
 * FootSurroundingTab. isProviderRoute, isValid and isSupported all return true.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.FootSurroundingTab;
import app.storage.SurroundingTab;

public class fiKmTaxiRoute extends kmRoute
{

    @Override
    public final int getType()
    {
        return 3;
    }

    @Override
    public final boolean isProviderRoute()
    {
        return true;
    }

    @Override
    public final boolean isValid()
    {
        return true;
    }

    @Override
    public final SurroundingTab createSurroundingTab()
    {
    	return new FootSurroundingTab();
    }

    @Override
    public final int getRouteColor( final int locale )
    {
    	// The locale is ignored. The lookup happens on each call and needs the EosApplication
    	// instance.
    	return EosApplication.getInstance().getResources().getColor(R.color.route_km_mytaxi);

    }

    @Override
    public final int getAccentColor()
    {
        // A hard-coded ARGB value, so, unlike the route and text colours, it cannot be changed
        // through resources.
        return 0xFFFF9900;
    }

    @Override
    public final int getProviderId()
    {
        return 3;
    }

    @Override
    public final int getCategory()
    {
        return 1;
    }


    @Override
    public final int getTextColor()
    {
    	return EosApplication.getInstance().getResources().getColor(R.color.route_km_mytaxi_text);
    }

    @Override
    public final String getProviderName()
    {
        return "taxi";
    }

    @Override
    protected final String getIconName( final boolean large )
    {
        // large chooses the logo path, otherwise the overview path.
        return large ? "icons/logos/mytaxi" : "icons/overview/mytaxi";
    }

    @Override
    public final boolean isSupported( final int index )
    {
        return true;
    }

	
	public fiKmTaxiRoute()
	{
		// Goes through the private byte constructor, which passes 0 to kmRoute's byte constructor
		// whatever its argument.
		this((byte) 0);
	}

	private fiKmTaxiRoute(byte b)
	{
		super((byte) 0);
	}
	
	public fiKmTaxiRoute(final Parcel parcel)
	{
		super(parcel);
	}
	
	public static final Parcelable.Creator<fiKmTaxiRoute> CREATOR = new TaxiRouteCreator();
}
