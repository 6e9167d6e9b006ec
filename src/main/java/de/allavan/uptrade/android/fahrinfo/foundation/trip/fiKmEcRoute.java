/*
 * Defines a provider route subtype of kmRoute with type and provider id 4 and category 1. Route,
 * accent and text colours come from application resources through the EosApplication singleton,
 * and accent and route share one resource. createSurroundingTab returns null, so callers must
 * handle the missing tab.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.SurroundingTab;

public class fiKmEcRoute extends kmRoute
{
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
    	return null;
    }

    @Override
    public final int getType()
    {
        return 4;
    }


    @Override
    public final int getAccentColor()
    {
    	return EosApplication.getInstance().getResources().getColor(R.color.route_km_europcar);
    }

    @Override
    public final int getRouteColor( final int locale )
    {
    	// The locale argument is ignored, giving the same colour as getAccentColor.
    	return EosApplication.getInstance().getResources().getColor(R.color.route_km_europcar);
    }

    @Override
    public final int getProviderId()
    {
        return 4;
    }

    @Override
    public final int getCategory()
    {
        return 1;
    }


    @Override
    public final int getTextColor()
    {
    	return EosApplication.getInstance().getResources().getColor(R.color.route_km_europcar_text);
    }

    @Override
    public final String getProviderName()
    {
        return "EuropCar";
    }

    @Override
    protected final String getIconName( final boolean large )
    {
        return large ? "icons/logos/europcar" : "icons/overview/europcar";
    }

    @Override
    public final boolean isSupported( final int index )
    {
        return true;

    }

	
	public fiKmEcRoute()
	{
		// Delegates to the private byte constructor, which always passes 0 to kmRoute's byte
		// constructor.
		this((byte) 0);
	}

	private fiKmEcRoute(byte b)
	{
		super((byte) 0);
	}
	
	/**
	 * Package-private, unlike the parcel constructors of the other two route types, so only code
	 * in this package can build one from a parcel.
	 */
	fiKmEcRoute( final Parcel parcel )
    {
        super( parcel );
    }
	
	public static final Parcelable.Creator<fiKmEcRoute> CREATOR = new EcRouteCreator();

	
}
