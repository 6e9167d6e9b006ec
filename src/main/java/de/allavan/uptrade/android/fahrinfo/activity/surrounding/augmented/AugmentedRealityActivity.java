package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.LogUtil;

import java.lang.reflect.Method;

/**
 * Camera preview with a GL overlay of station POIs; the result is RESULT_OK only when the renderer
 * reports touched POIs.
 */
public class AugmentedRealityActivity extends Activity
{
	/**
	 * Sensor type delivering the values for the rotation matrix.
	 */
	static int                        rotationVectorSensorType;
	// Runtime methods used for alternative sensor readings
	static Method                     getRotationMatrixMethod       = null;
	/**
	 * Both are invoked reflectively by OrientationSensorListener; while either is null or throws,
	 * rotation vector events are dropped.
	 */
	static Method                     getDisplayRotationMethod      = null;
	/**
	 * Dual view camera view.
	 */
	private AugmentedRealityCameraView cameraView;
	/**
	 * 3D GL view.
	 */
	private AugmentedRealityGLSurfaceView glSurfaceView;
	/**
	 * The orientation of our sensor, as [ azimuth, pitch, roll ]
	 */
	float[]                           orientation                   = new float[3];
	/**
	 * The pitch and roll reported by the old sensors
	 */
	static float                      pitch, roll;
	/**
	 * The rotation matrix retrieved from the sensor manager
	 */
	static float[]                    rotationMatrix                = new float[16];
	/**
	 * Matrix to store remapped rotation values
	 */
	float[]                           remappedMatrix                = new float[16];
	/**
	 * The sensor manager
	 */
	private static SensorManager      sensorManager;
	/**
	 * Listeners for sensors
	 */
	private SensorEventListener       orientationListener           = new OrientationSensorListener( this );
	private LocationListener          locationListener              = new LocationChangeListener( this );
	private LocationManager           locationManager;
	/**
	 * The default display
	 */
	Display                           display;
	/**
	 * The current user location.
	 */
	Location                          location;
	/**
	 * Surface renderer.
	 */
	AugmentedRealityRenderer          renderer;
	/**
	 * Compass rotation in degrees.
	 */
	static int                        azimuth;
	/**
	 * Whether we use the remapped sensor rotation matrix (this is true when flipped).
	 */
	static boolean                    useAlternateOrientation       = false;

	// The rotation vector sensor and the two methods OrientationSensorListener calls on its events.
	static
	{
		rotationVectorSensorType = Sensor.TYPE_ROTATION_VECTOR;
		try
		{
			getRotationMatrixMethod = SensorManager.class.getMethod( "getRotationMatrixFromVector", float[].class, float[].class );
			getDisplayRotationMethod = Display.class.getMethod( "getRotation" );
		}
		catch ( NoSuchMethodException e )
		{
			LogUtil.warn( "ARTestActivity", e );
		}
	}

	/**
	 * Releases everything onResume acquires, so the camera, GPS and sensors stop while paused.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		// Release camera view
		if ( this.cameraView != null )
		{
			this.cameraView.releaseCamera();
		}

		// Stop listeners
		locationManager.removeUpdates( this.locationListener );
		// One listener was registered for both sensors, so this single call removes both.
		sensorManager.unregisterListener( this.orientationListener );

		// Set render mode to manual and stop rendering
		if ( this.glSurfaceView != null )
		{
			try
			{
				// Errors are swallowed so that pausing always completes.
				this.glSurfaceView.setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY );
			}
			catch ( Exception e )
			{
				// Be quiet on errors
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Get the display
		display = ( (WindowManager)getSystemService( WINDOW_SERVICE ) ).getDefaultDisplay();

		// Get the sensor manager
		sensorManager = (SensorManager)getSystemService( SENSOR_SERVICE );

		// Register sensors
		sensorManager.registerListener( orientationListener, sensorManager.getDefaultSensor( rotationVectorSensorType ),
		        SensorManager.SENSOR_DELAY_UI );
		// The same listener gets both sensors and tells them apart by type; only the rotation
		// vector sets the matrix and azimuth.
		sensorManager.registerListener( orientationListener, sensorManager.getDefaultSensor( Sensor.TYPE_ORIENTATION ),
		        SensorManager.SENSOR_DELAY_UI );

		// Get location manager
		locationManager = (LocationManager)getSystemService( LOCATION_SERVICE );

		// Register location manager
		locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 5000, 0, locationListener );
		// Updates arrive at most every 5000 ms from both GPS and network, with no minimum
		// distance.
		locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 5000, 0, locationListener );

		// The camera view must be recreated each time it has been released
		this.cameraView.context = this;
		// Any open camera and the old surface are dropped before a fresh SurfaceView is added,
		// because a released surface is not reused.
		this.cameraView.releaseCamera();
		this.cameraView.removeAllViews();
		this.cameraView.surfaceView = new SurfaceView( this );
		// Keeps the camera surface below the GL view.
		this.cameraView.surfaceView.setZOrderOnTop( false );
		this.cameraView.addView( this.cameraView.surfaceView );
		SurfaceHolder holder = this.cameraView.surfaceView.getHolder();
		// Older platform versions need push buffers for a camera preview surface.
		holder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
		holder.addCallback( this.cameraView.getCallback() );

		// Set rendering mode to automatic and start rendering
		if ( this.glSurfaceView != null )
		{
			try
			{
				this.glSurfaceView.setRenderMode( GLSurfaceView.RENDERMODE_CONTINUOUSLY );
			}
			catch ( Exception e )
			{
				// Be quiet on errors
			}
		}

		// Raises the GL view above the camera view so POIs draw over the preview.
		this.glSurfaceView.bringToFront();
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Inflate layout
		setContentView( R.layout.activity_ar );
		// Stays cancelled unless a POI touch sets RESULT_OK.
		this.setResult( RESULT_CANCELED );

		// If a view or the renderer fails, the error is logged and the activity stays open without
		// a renderer.
		try
		{
			// Get references to the views
			this.glSurfaceView = (AugmentedRealityGLSurfaceView)findViewById( R.id.surfaceview );
			this.cameraView = (AugmentedRealityCameraView)findViewById( R.id.cameraview );

			// Create renderer
			this.renderer = new AugmentedRealityRenderer( this, this.glSurfaceView );

			// Register renderer callbacks
			this.glSurfaceView.setRenderer( this.renderer );
		}
		catch ( Exception e )
		{
			LogUtil.warn( "ARTestActivity", e );
		}
	}

}
