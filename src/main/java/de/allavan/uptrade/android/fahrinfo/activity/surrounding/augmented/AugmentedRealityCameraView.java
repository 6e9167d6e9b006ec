/*
 * A ViewGroup that hosts the camera preview SurfaceView as its single child, picks a preview size
 * close to its own size, and lays the child out centered. The child keeps the preview's aspect
 * ratio and overflows the view on one axis, so the preview fills the view with the excess cropped.
 * The activity rebuilds the child and attaches the callback from getCallback on each resume, and
 * calls releaseCamera on pause.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import app.storage.DebugLog;

import java.util.List;

public class AugmentedRealityCameraView extends ViewGroup
{
	/**
	 * Log tag
	 */
	@SuppressWarnings("unused")
	protected static final String TAG            = AugmentedRealityCameraView.class.getSimpleName();
	/**
	 * Context
	 */
	Context                       context;
	/**
	 * Camera view
	 */
	SurfaceView                   surfaceView;
	/**
	 * Camera driver
	 */
	Camera                        camera;
	/**
	 * Supported preview sizes
	 */
	List<Camera.Size>             supportedSizes = null;
	/**
	 * Selected preview size.
	 */
	Camera.Size                   previewSize;

	/**
	 * Constructor.
	 */
	public AugmentedRealityCameraView( Context context, AttributeSet attrs )
	{
		super( context, attrs );

	}

	/**
	 * Return surface view callback.
	 */
	SurfaceHolder.Callback getCallback()
	{
		// A fresh callback bound to this view is made on each call.
		return new SurfaceCallback( this );
	}

	/**
	 * Measures the size of the view.
	 */
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// resolveSize keeps the parent's measure constraints, so the measured size can differ from
		// the suggested minimum.
		final int width = resolveSize( getSuggestedMinimumWidth(), widthMeasureSpec );
		final int height = resolveSize( getSuggestedMinimumHeight(), heightMeasureSpec );
		setMeasuredDimension( width, height );

		// Choose optimal camera preview size
		if ( supportedSizes != null )
		{
			// The preview size is only chosen once supported sizes are known; until then it keeps
			// its previous value.
			this.previewSize = chooseOptimalSize( supportedSizes, width, height );
		}
	}

	/**
	 * Optimal preview sizes.
	 */
	static Camera.Size chooseOptimalSize( final List<Camera.Size> sizes, int width, int height )
	{
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double)width / height;

		// Handle bad arguments
		if ( sizes == null )
			return null;

		Camera.Size optimalSize = null;

		// Try to find an size match aspect ratio and size
		double minDiff = Double.MAX_VALUE;
		// First pass: only sizes whose width-to-height ratio is within 0.1 of the view's are
		// considered, and among them the one closest in height wins, the earlier one on ties.
		// Example: view 1280x720 (ratio 1.78), sizes 640x480 (ratio 1.33, skipped), 1920x1080
		// (height gap 360) and 1280x720 (gap 0) give 1280x720.
		for ( Camera.Size size : sizes )
		{
			double ratio = (double)size.width / size.height;
			if ( Math.abs( ratio - targetRatio ) > ASPECT_TOLERANCE )
				continue;
			if ( Math.abs( height - size.height ) < minDiff )
			{
				optimalSize = size;
				minDiff = Math.abs( height - size.height );
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if ( optimalSize == null )
		{
			// Fallback pass ignoring the ratio, so the result is null only for an empty list.
			double minDiff2 = Double.MAX_VALUE;
			for ( Camera.Size size : sizes )
			{
				if ( Math.abs( height - size.height ) < minDiff2 )
				{
					optimalSize = size;
					minDiff2 = Math.abs( height - size.height );
				}
			}
		}

		return optimalSize;
	}

	@Override
	protected void onLayout( boolean changed, int l, int t, int r, int b )
	{
		// Bounds are relative to the parent, so the difference gives the view's own size.
		final int height = b - t;
		final int width = r - l;

		// Choose optimal camera preview size
		this.previewSize = chooseOptimalSize( supportedSizes, width, height );

		// Layout child views
		if ( getChildCount() > 0 )
		{
			final View child = getChildAt( 0 );

			final int previewWidth;
			final int previewHeight;
			// Without a preview size the child takes the view's own size, its ratio equals the
			// view's, and it fills the view exactly.
			if ( previewSize != null )
			{
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
			}
			else
			{
				previewWidth = width;
				previewHeight = height;
			}

			// Center the child surface within the parent
			final float previewRatio = (float)previewWidth / previewHeight;
			if ( previewRatio > (float)width / height )
			{
				// A wider preview is scaled to the view's height and shifted left by half the
				// overflow. Example: preview 800x400 (ratio 2.0) in a 1000x600 view gives
				// scaledWidth 1200 and left -100, so the child spans -100 to 1100.
				final int scaledWidth = (int)( previewRatio * height );
				final int left = -( scaledWidth - width ) / 2;
				child.layout( left, 0, scaledWidth + left, height );
			}
			else
			{
				// A narrower or equal preview is scaled to the view's width and the vertical
				// overflow is split evenly above and below.
				final int scaledHeight = (int)( width / previewRatio );
				final int top = -( scaledHeight - height ) / 2;
				child.layout( 0, top, width, scaledHeight + top );
			}
		}
	}

	/**
	 * Stop the camera preview.
	 */
	public final void releaseCamera()
	{
		// Calling with no open camera does nothing.
		if ( camera != null )
		{
			// Each step has its own try, so a failure in one still lets the later steps run and
			// the camera be released.
			try
			{
				camera.stopPreview();
			}
			catch ( Exception e )
			{
				DebugLog.logException();
			}
			try
			{
				camera.setPreviewCallback( null );
			}
			catch ( Exception e )
			{
				DebugLog.logException();
			}
			try
			{
				camera.lock();
			}
			catch ( Exception e )
			{
				DebugLog.logException();
			}
			try
			{
				camera.release();
			}
			catch ( Exception e )
			{
				DebugLog.logException();
			}
			// Clearing the field makes a repeated call a no-op.
			camera = null;
		}
	}
}
