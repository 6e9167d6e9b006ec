/*
 * Gates the map features on what the device supports: checkAvailability requires OpenGL ES 2.0 and
 * a usable Google Play services, and can show Play services' own error dialog. It also marks the
 * class initialized. createSettingsPresenter refuses to build a presenter until checkAvailability
 * has run at least once, whatever that call returned.
 */
package app.storage;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingSettings;

public class MapsServices {

	private static boolean initialized;
	
	private static final String CLASSNAME;
	
	static {
		 CLASSNAME = MapsServices.class.getSimpleName();
		 MAPSRESULT_KEY = MapsServices.class.getName() + ".MAPSRESULT";
		 EXTRAS_KEY = MapsServices.class.getName() + ".EXTRAS";
		 AR_RESULT_KEY = MapsServices.class.getName() + ".AR_RESULT";
	}
	
	public static final String AR_RESULT_KEY;
	
	/**
	 * onError is the request code handed to the Play services error dialog; passing 0 suppresses
	 * the dialog. Returns true only when OpenGL ES is new enough and Play services reports
	 * SUCCESS.
	 */
	public static boolean checkAvailability(Activity context, int onError) {
    	
	    ActivityManager activityManager =
	    	    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
	    // reqGlEsVersion packs the major version in the upper 16 bits and the minor version in the
	    // lower 16 bits, so 0x00020000 is 2.0. A 1.1 device reports 0x00010001, which is smaller,
	    // and fails the check.
	    int requiredGLVER = 0x00020000;

	    boolean unsupportedGLES =
	    		configurationInfo.reqGlEsVersion < requiredGLVER;
	    	
	    // Set before either check is decided, so a failed check still counts as initialization for
	    // createSettingsPresenter.
	    MapsServices.initialized = true;

	    if (unsupportedGLES) {
	        return false;
	    }
	    else {
             
            int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

            switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            	// After the dialog is shown there is no break, so these cases fall through to
            	// default and return false.
            	if (onError != 0) {
		        	GooglePlayServicesUtil.getErrorDialog(errorCode,
		            		context, onError).show();
            	}
            	
            default:
            	return false;
            case ConnectionResult.SUCCESS:
            	return true;
            }
	    }
	}
	
	public static FragmentPresenter createSettingsPresenter(SurroundingSettings settings) {
		// Only checks that checkAvailability was called, not that it succeeded.
		if (!MapsServices.initialized) {
			throw new IllegalStateException(CLASSNAME + " not initialized");
		}
		return new SurroundingSettingsPresenter(settings);
	}
	
	private static final String MAPSRESULT_KEY;
	private static final String EXTRAS_KEY;
}
