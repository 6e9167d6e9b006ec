/*
 * Defines a provider route subtype of kmRoute with type and provider id 2 and category 1, and
 * gives fixed answers for its overrides. Route and text colours come from application resources
 * through the EosApplication singleton. Icon names are fixed asset paths. The public no-argument
 * constructor goes through a private byte constructor into kmRoute's byte constructor. The parcel
 * constructor hands the parcel to kmRoute.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.Car2goSurroundingTab;
import app.storage.SurroundingTab;

public class fiKmC2gRoute extends kmRoute
{
    /**
     * Starts true, and no code in this class assigns it again, so getDestinationInOperationalArea
     * returns true.
     */
    private boolean destinationInOperationalArea = true;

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
        	// Creates a new tab instance on each call.
        	return new Car2goSurroundingTab();
    }

    @Override
    public final int getType()
    {
        return 2;
    }

    @Override
    public final int getRouteColor( final int locale )
    {
    	// The locale argument is ignored. The colour resource is read on each call, which needs
    	// the EosApplication instance to exist.
    	return EosApplication.getInstance().getResources().getColor(R.color.route_km_car2go);
    }

    @Override
    public final int getProviderId()
    {
        return 2;
    }

    @Override
    public final int getCategory()
    {
        return 1;
    }


    @Override
    public final int getTextColor()
    {
    	return EosApplication.getInstance().getResources().getColor(R.color.route_km_car2go_text);
    }

    @Override
    public final String getProviderName()
    {
        return "Car2Go";
    }

    public final boolean getDestinationInOperationalArea()
    {
        return this.destinationInOperationalArea;
    }

    @Override
    protected final String getIconName( final boolean large )
    {
        // large chooses the logo path, otherwise the overview path.
        return large ? "icons/logos/car2go" : "icons/overview/car2go";
    }

    @Override
    public final boolean isSupported( final int index )
    {
        return true;
    }

	private fiKmC2gRoute(byte b)
	{
		// The byte argument is unused; every construction path passes 0 to kmRoute.
		super((byte) 0);
	}

	public fiKmC2gRoute()
	{
		this((byte) 0);
	}
	
	public fiKmC2gRoute( final Parcel parcel )
    {
        super( parcel );
    }

	public static final Parcelable.Creator<fiKmC2gRoute> CREATOR = new RouteCreator();

	
}
