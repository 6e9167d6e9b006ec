/*
 * Turns sensor events into the AR view's shared static orientation state. Orientation-sensor
 * events only store pitch and roll. Rotation-vector events rebuild the shared rotation matrix
 * through the reflected SensorManager and Display methods, remap it for landscape displays, and
 * derive a compass azimuth in whole degrees from 0 to 359. Each POI turns its label by that
 * azimuth when drawn, and the renderer copies the rotation matrix on every frame.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

final class OrientationSensorListener implements SensorEventListener
{
	/**
	 * Supplies the display and the orientation and remapped-matrix arrays that are written here.
	 */
	private AugmentedRealityActivity activity;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	OrientationSensorListener(AugmentedRealityActivity activity) 
	{
		this.activity = activity;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public final void onSensorChanged( SensorEvent event )
	{
		if ( event.sensor.getType() == Sensor.TYPE_ORIENTATION )
		{
			// Orientation-sensor values are azimuth, pitch and roll in degrees, so indexes 2 and 1
			// give roll and pitch.
			AugmentedRealityActivity.roll = event.values[ 2 ];
			AugmentedRealityActivity.pitch = event.values[ 1 ];
		}
		else if ( event.sensor.getType() == AugmentedRealityActivity.rotationVectorSensorType )
		{
			// If a reflected method is missing or the call fails, the exception is caught and the
			// event is dropped, leaving the previous matrix and azimuth in place.
			int displayRotation;
			// Update rotation matrix, which is needed to update orientation angles.
			try
			{
				// Call SensorManager.getRotationMatrixFromVector( rotationMatrix, Sensor.vector )
				AugmentedRealityActivity.getRotationMatrixMethod.invoke( SensorManager.class, AugmentedRealityActivity.rotationMatrix,
				        event.values );
				// Get the display rotation
				displayRotation = (Integer)AugmentedRealityActivity.getDisplayRotationMethod.invoke( this.activity.display );
			}
			catch ( Exception e )
			{
				// Sensor methods are not available
				return;
			}
			// Remap rotation matrix if required
			if ( displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270 )
			{
				// For a landscape display the matrix is remapped Y to X and minus X to Y before
				// any angles are read from it.
				SensorManager.remapCoordinateSystem( AugmentedRealityActivity.rotationMatrix, SensorManager.AXIS_Y,
				        SensorManager.AXIS_MINUS_X, AugmentedRealityActivity.rotationMatrix );
			}
			
			activity.orientation = SensorManager.getOrientation( AugmentedRealityActivity.rotationMatrix, activity.orientation );
			// remappedMatrix keeps the Y / minus X remapped copy, used only when the phone is
			// pitched past 45 degrees.
			SensorManager.remapCoordinateSystem( AugmentedRealityActivity.rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
			        this.activity.remappedMatrix );
			this.activity.orientation = SensorManager.getOrientation( AugmentedRealityActivity.rotationMatrix, activity.orientation );

			// Get azimuth
			AugmentedRealityActivity.azimuth = (int)( this.activity.orientation[ 0 ] * 57 );
			// 57 stands for degrees per radian. Example: 0.8 rad gives (int) 45.6 = 45.
			final int pitch = (int)( this.activity.orientation[ 1 ] * 57 );
			final int roll = (int)( this.activity.orientation[ 2 ] * 57 );

			// Don't use alternate orientation by now
			AugmentedRealityActivity.useAlternateOrientation = false;
			// Check abs pitch
			if ( Math.abs( pitch ) > 45 )
			{
				// Calculate remapped orientation
				this.activity.orientation = SensorManager.getOrientation( this.activity.remappedMatrix,
				        this.activity.orientation );
				// Update azimuth
				AugmentedRealityActivity.azimuth = (int)( this.activity.orientation[ 0 ] * 57 );
				// Phone is upright
				AugmentedRealityActivity.useAlternateOrientation = true;
			}
			// Flip direction when screen is turned, simulating real camera direction
			if ( ( !AugmentedRealityActivity.useAlternateOrientation && roll < 0 )
			        || ( AugmentedRealityActivity.useAlternateOrientation && pitch > 45 && pitch < 90 ) )
			{
				// Example: azimuth 30 with alternate orientation off and negative roll gives 360 -
				// 30 + 90 = 420, and 420 % 360 = 60.
				AugmentedRealityActivity.azimuth = 360 - AugmentedRealityActivity.azimuth + 90;
			}
			else
			{
				// This branch gives a result 180 degrees from the other one: azimuth 30 gives 600
				// % 360 = 240. Raw azimuths lie near -179 to 179, so both sums stay positive and
				// the modulo keeps 0 to 359.
				AugmentedRealityActivity.azimuth = 360 - AugmentedRealityActivity.azimuth + 270;
			}
			// Modulo azimuth
			AugmentedRealityActivity.azimuth = AugmentedRealityActivity.azimuth % 360;
		}
	}

	/**
	 * Accuracy changes are ignored; only new values change the state.
	 */
	@Override
	public final void onAccuracyChanged( Sensor sensor, int accuracy )
	{

	}
}
