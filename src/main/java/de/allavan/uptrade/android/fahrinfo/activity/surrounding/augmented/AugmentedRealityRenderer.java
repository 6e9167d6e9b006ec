package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import app.storage.MapsServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer class.
 */
public final class AugmentedRealityRenderer
	implements GLSurfaceView.Renderer, View.OnTouchListener, Comparator
{

	/**
	 * Viewport width.
	 */
	private int                     viewportWidth;
	/**
	 * Viewport height.
	 */
	private int                     viewportHeight;
	/**
	 * Aspect ratio of the GL view.
	 */
	private float                   aspectRatio;
	/**
	 * POI list.
	 */
	ArrayList<AugmentedRealityPOI>  pois          = new ArrayList<AugmentedRealityPOI>();
	/**
	 * Working copies of the data matrix.
	 */
	private float[]                 matrix        = new float[  16];
	/**
	 * The combined model view matrix.
	 */
	private float[]                 modelView     = new float[  16];
	private float[]                 billboard     = new float[  16];
	/**
	 * The perspective projection matrix.
	 */
	private float[]                 projection    = new float[  16];
	/**
	 * Activity context.
	 */
	private final AugmentedRealityActivity  activity;
	/**
	 * The GL view.
	 */
	private final GLSurfaceView     glView;

	/**
	 * Constructor.
	 */
	public AugmentedRealityRenderer( AugmentedRealityActivity activity, GLSurfaceView glSurfaceView )
	{
		this.activity = activity;
		this.glView = glSurfaceView;
		// Add touch listener
		glSurfaceView.setOnTouchListener( this );
	}

	/**
	 * On view creation.
	 */
	@Override
	public final void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
	}

	/**
	 * Draw current frame.
	 */
	@Override
	public final void onDrawFrame( GL10 gl )
	{
		// Clear color and depth buffers
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
		// Set current matrix mode
		gl.glMatrixMode( GL10.GL_MODELVIEW );
		gl.glLoadIdentity();

		// Copy the sensor rotation matrix
		if ( AugmentedRealityActivity.rotationMatrix != null )
		{
			// Copied so the rotations below leave the sensor's shared matrix untouched.
			System.arraycopy( AugmentedRealityActivity.rotationMatrix, 0, matrix, 0, 16 );
		}
		
		// rotateM post-multiplies, so vertices get the Z turn first and then the X turn.
		Matrix.rotateM(matrix, 0, -90, 1, 0, 0);
	    Matrix.rotateM(matrix, 0, -180, 0, 0, 1);

		// Billboard z is look vector
		final Vector3 look = new Vector3( 0, 2, 0 ).normalized();
		// Billboard x is side vector
		final Vector3 side = new Vector3( look.y - ( look.z * 0 ), ( look.z * 0 ) - look.x, ( look.x * 0 ) - ( look.y * 0 ) )
		        .normalized();
		// Billboard y is up vector
		final Vector3 up = new Vector3( ( side.y * look.z ) - ( side.z * look.y ),
		                                ( side.z * look.x ) - ( side.x * look.z ),
		                                ( side.x * look.y ) - ( side.y * look.x ) );
		// Create transposed rotation matrix
		billboard[ 0 ] = side.x;
		// With look fixed at (0,1,0), side is (1,0,0) and up is (0,0,1), so this matrix is the
		// same every frame.
		billboard[ 1 ] = up.x;
		billboard[ 2 ] = -look.x;
		billboard[ 3 ] = 0;

		billboard[ 4 ] = side.y;
		billboard[ 5 ] = up.y;
		billboard[ 6 ] = -look.y;
		billboard[ 7 ] = 0;

		billboard[ 8 ] = side.z;
		billboard[ 9 ] = up.z;
		billboard[ 10 ] = -look.z;
		billboard[ 11 ] = 0;

		billboard[ 12 ] = 0;
		billboard[ 13 ] = 0;
		billboard[ 14 ] = 0;
		billboard[ 15 ] = 1;

		// Center billboard on 0/0/0
		Matrix.translateM( billboard, 0, -0, -0, -0 );

		// Multiply billboard and rotation matrix to form full rotation
		synchronized ( this.pois )
		{
			Matrix.multiplyMM( this.modelView, 0, matrix, 0, billboard, 0 );
		}

		// Load the combined model view matrix
		gl.glLoadMatrixf( this.modelView, 0 );

		// Draw POIs
		synchronized ( this.pois )
		{
			// Same lock as onTouch; code that changes pois should hold it too.
			for ( AugmentedRealityPOI poi : this.pois )
			{
				// Do nothing with POIs without positions
				if ( poi != null && poi.position != null )
				{
					// Load texture
					if ( !poi.isTextureLoaded() )
					{
						// Textures are created lazily here because GL calls need the GL thread's
						// current context.
						poi.loadTexture( gl, this.activity );
					}
					// Reset model matrix
					gl.glPushMatrix();
					// Draw
					poi.draw( gl );
					// Restore model matrix
					gl.glPopMatrix();
				}
			}
		}
	}

	/**
	 * Called when view size changer.
	 */
	@Override
	public final void onSurfaceChanged( GL10 gl, int width, int height )
	{// Set view port
		// Viewport size and projection are kept because onTouch unprojects with them.
		gl.glViewport( 0, 0, width, height );
		aspectRatio = (float)width / (float)height;
		this.viewportWidth = width;
		this.viewportHeight = height;

		// Projection matrix is set here
		gl.glMatrixMode( GL10.GL_PROJECTION );
		gl.glLoadIdentity();
		// Create the perspective matrix
		float left = -this.aspectRatio;
		float right = this.aspectRatio;
		Arrays.fill( this.projection, 0 );
		// A glFrustum matrix with near plane 2, top and bottom at ±1, left and right at ±aspect,
		// and the far plane at infinity ([10] = -1, [14] = -2·near). Example: 1280x720 gives [0] =
		// 4 / 3.56 ≈ 1.125.
		this.projection[ 0 ] = ( 2 * 2 / ( right - left ) );
		this.projection[ 8 ] = ( ( right + left ) / ( right - left ) );
		this.projection[ 5 ] = 2;
		this.projection[ 9 ] = 0;
		this.projection[ 10 ] = -1;
		this.projection[ 14 ] = ( -2 * 2 );
		this.projection[ 11 ] = -1;

		// Multiply by current matrix
		gl.glMultMatrixf( this.projection, 0 );

		// Set some GL options
		gl.glDisable( GL10.GL_DITHER );
		gl.glEnable( GL10.GL_BLEND );
		// Source factor ONE expects premultiplied colours, which is how Bitmap stores them.
		gl.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
		gl.glEnable( GL10.GL_DEPTH_TEST );
		gl.glDepthFunc( GL10.GL_LEQUAL );
	}

	/**
	 * Called when touching the screen.
	 */
	@Override
	public final boolean onTouch( View v, MotionEvent event )
	{
		synchronized ( this.pois )
		{
			// Get touch coordinates within the viewport
			float[] touchPoint = new float[ 4 ];
			final float rawX = event.getRawX();
			final float rawY = event.getRawY();
			int[] viewport =
				{
					0, 0, viewportWidth, viewportHeight };
			// Raw screen coordinates match the viewport only when the GL view starts at the
			// screen's top left; Y is flipped because GL counts from the bottom.
			GLU.gluUnProject( rawX, viewportHeight - rawY, 0.8f, this.modelView, 0, this.projection, 0, viewport, 0, touchPoint, 0 );
			// Divides by w only when it is non-zero.
			if ( touchPoint[ 3 ] != 0 )
			{
				touchPoint[ 0 ] = touchPoint[ 0 ] / touchPoint[ 3 ];
				touchPoint[ 1 ] = touchPoint[ 1 ] / touchPoint[ 3 ];
				touchPoint[ 2 ] = touchPoint[ 2 ] / touchPoint[ 3 ];
			}

			// Calculate vector
			Vector3 vector = new Vector3( touchPoint[ 0 ], touchPoint[ 1 ], touchPoint[ 2 ] );

			// Check touched POIs
			ArrayList<AugmentedRealityPOI> touched = new ArrayList<AugmentedRealityPOI>();
			for ( AugmentedRealityPOI poi : this.pois )
			{
				// Every POI within 20 degrees of the touch direction counts, not just the nearest.
				if ( poi != null && poi.position != null && vector.angleTo( poi.position ) < 20 )
				{
					touched.add( poi );
				}
			}

			// Send callback if a POI was touched
			if ( touched.size() > 0 )
			{
				// Returns all touched POIs to the caller and closes the screen.
				activity.setResult( Activity.RESULT_OK, new Intent().putParcelableArrayListExtra( MapsServices.AR_RESULT_KEY, touched ) );
				activity.finish();
				glView.playSoundEffect( android.view.SoundEffectConstants.CLICK );
			}
		}

		// The touch is not consumed.
		return false;
	}

	@Override
	public final int compare( Object object1, Object object2 )
	{
		final float distance1 = ( (AugmentedRealityPOI)object1 ).distance;
		final float distance2 = ( (AugmentedRealityPOI)object2 ).distance;
		return Float.compare( distance2, distance1 );
	}
}
