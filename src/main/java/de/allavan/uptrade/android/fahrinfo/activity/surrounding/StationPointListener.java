/*
 * Handles booking requests from the surrounding screen by finding the station's provider in the
 * shared ProviderRegistry through the station's primary and secondary id, then calling
 * openOrPromptInstall on that provider's first external app with the screen's activity. Station
 * and vehicle bookings take the same path; nothing happens when no provider matches or the
 * provider lists no apps.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import android.app.Activity;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmCarsharingStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

import app.storage.CarstationListener;
import app.storage.ExternalApp;
import app.storage.Product;
import app.storage.ProviderRegistry;

final class StationPointListener implements CarstationListener
{
	/**
	 * Controller whose activity is handed to the external app; set once by the constructor.
	 */
	private SurroundingController screen;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	StationPointListener( final SurroundingController screen )
	{
		this.screen = screen;

	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Opens the first external app of the station's provider.
	 */
	@Override
	public final void bookStation( kmCarsharingStationPoint stationPoint )
	{
		// A null result means no provider is known for this station, and the method ends without
		// effect.
		final Product product = ProviderRegistry.getInstance().findProvider( stationPoint.getPrimaryId(),
		        stationPoint.getSecondaryId() );
		if ( product != null )
		{
			for ( ExternalApp app : product.getExternalApps() )
			{
				final Activity activity = this.screen.activity;
				final Object[] args = { stationPoint };
				app.openOrPromptInstall( activity );
				// The break limits the launch to the first app in the provider's list.
				break;
			}
		}

	}

	/**
	 * Opens the first external app of the station's provider.
	 */
	@Override
	public final void bookVehicle( kmCarsharingStationPoint stationPoint, kmVehicle vehicle )
	{
		// The provider is found from the station alone, so the vehicle does not change which app
		// is opened.
		final Product product = ProviderRegistry.getInstance().findProvider( stationPoint.getPrimaryId(),
		        stationPoint.getSecondaryId() );
		if ( product != null )
		{
			for ( ExternalApp app : product.getExternalApps() )
			{
				final Activity activity = this.screen.activity;
				final Object[] args = { stationPoint, vehicle };
				app.openOrPromptInstall( activity );
				// Only the first listed app is opened, as in bookStation.
				break;
			}
		}

	}
}
