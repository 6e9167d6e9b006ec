package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL view of the augmented-reality screen, laid over the camera preview; the renderer draws
 * the station labels into it and takes its touches. Its surface is translucent, so the preview
 * shows where nothing is drawn.
 */
public class AugmentedRealityGLSurfaceView extends GLSurfaceView {

	public AugmentedRealityGLSurfaceView(Context context) {
		this(context, null);
	}

	public AugmentedRealityGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must be set before the activity sets the renderer.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderMediaOverlay(true);
	}
}
