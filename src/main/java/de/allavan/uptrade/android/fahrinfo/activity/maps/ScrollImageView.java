/*
 * Pans and pinch-zooms a bitmap by driving the view's own image matrix. fitToView derives minScale
 * and maxScale from the image and view sizes and places the image on the first fit. handleTouch
 * rebuilds the matrix from a snapshot taken whenever the finger count changes, applying the
 * midpoint drag and the finger-spacing ratio. constrainMatrix then clamps scale and translation.
 * Events also feed a GestureDetector, a fling runnable started on lift and a zoom animator, which
 * share the matrix, scroller, handler and limits through package-private fields. getMatrixValues
 * and constrainMatrix reuse one values array, so a returned array is overwritten by later calls.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Scroller;

import app.storage.PointerVelocityTracker;

public class ScrollImageView extends ImageView {

	Matrix	matrix = new Matrix();
	/**
	 * Snapshot that every move restarts from, so translation and scale are not compounded from one
	 * event to the next.
	 */
	private Matrix savedMatrix = new Matrix();

	// Touch state; touch handling is skipped while it is 2
	private int touchMode = 0;

	private PointF startPoint = new PointF();
	/**
	 * Accumulates the midpoint jumps caused by adding or lifting fingers; velocity samples
	 * subtract it so those jumps do not count as motion.
	 */
	private PointF dragOffset = new PointF();
	private PointF midPoint = new PointF();
	private PointF lastMid = new PointF();
	private int pointerCount = 0;
	private float oldSpacing = 0.0f;

	final android.os.Handler handler = new android.os.Handler();
	private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener(this));

	FlingRunnable	flinger = new FlingRunnable(this);
	ZoomAnimationRunnable zoomer = new ZoomAnimationRunnable(this);
	Scroller scroller = new Scroller(getContext());
	public ZoomAnimator sizeListener = new ZoomAnimator();

	private PointerVelocityTracker velocity = new PointerVelocityTracker();
	private PointF imageSize = new PointF();
	private PointF viewSize = new PointF();

	/** The minmum allowed scale */
	float minScale = 1f;
	/** The maximum allowed scale */
	float maxScale = 1.5f;
	/**
	 * Once set, by the first fit or by setMatrixValues, later fits only shift the offset instead
	 * of recentering the image.
	 */
	private boolean matrixSet = false;
	private boolean fitted;

	public ScrollImageView(Context context) {
		super(context);
		initMatrix();
	}

	public ScrollImageView(Context context, AttributeSet a) {
		super(context, a);
		initMatrix();
	}

	public ScrollImageView(Context context, AttributeSet a, int defStyle) {
		super(context, a, defStyle);
		initMatrix();
	}

	private void initMatrix()
	{
		matrix.reset();
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// The size is stored before fitting because fitToView does nothing while the image or view
		// size is zero; onLayout repeats the fit once the view has a size.
		imageSize.x = bm.getWidth();
		imageSize.y = bm.getHeight();
		fitToView(getWidth(),getHeight());
	}	
	
	/**
	 * Get the current scale
	 * @return The current scale
	 */
	public float getScale()
	{
		// Reads only the X scale; the scaling code in this class always sets X and Y scale
		// together.
		return getMatrixValues()[Matrix.MSCALE_X];
	}
	
	/** Determine the average distance of the fingers from their mid point */
	private static float spacing(BaseMotionEventWrapper event, PointF midPt) {
		float x= 0;
		float y = 0;
		float spacing = 0;

		int pc = event.getPointerCount();
		if (null==midPt)
		{
			midPt = new PointF();
			midPoint(event, midPt);
		}		
		if (pc > 1)
		{
			float sum = 0;
			for (int i = 0; i < pc; i++) 
			{
				x = event.getX(i) - midPt.x;
				y = event.getY(i) - midPt.y;
				
				// find the average distance from midpoint
				sum += Math.sqrt(x * x + y * y);
			}
			// Divides by pc - 1 rather than pc: two fingers 100 px apart are each 50 px from the
			// midpoint, giving (50 + 50) / 1 = 100, the full finger distance; one finger gives 0.
			spacing = sum / (pc - 1);
		}
		return spacing;
	}

	/** Calculate the mid point of all fingers */
	private static void midPoint(BaseMotionEventWrapper event, PointF point) {
		float x =0;
		float y = 0;
		
		int count = event.getPointerCount();
		// Guards the division, so an event with no pointers yields the midpoint (0,0).
		if(count != 0)
		{
			for(int idx=0; idx<count; idx++)
			{
				x += event.getX(idx);
				y += event.getY(idx);
			}
			x = x / count;
			y = y / count;
		}
		point.set(x, y);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if(changed)
		{			
			fitToView(right-left, bottom-top);
		}
	}
	
	private void fitToView(int width, int height)
	{
		if(width != 0 && height != 0 && imageSize.x != 0 && imageSize.y != 0)
		{
			// set scale limits
			float sx = width / imageSize.x;
			float sy = height / imageSize.y;
			// If either dimension is smaller than the view, the image is fitted using the smaller
			// factor; otherwise it fills the view using the larger one. For example, a 2000x1000
			// image in a 1000x800 view gives sx 0.5 and sy 0.8, so minScale is 0.8.
			if(imageSize.x < width || imageSize.y < height)
			{
				// if image is smaller than the screen, scale to fit screen
				minScale = Math.min(sx, sy);
			}
			else
			{
				// if image is larger than the screen, scale to fill the screen
				minScale = Math.max(sx, sy);
			}	
			// Keeps the zoom range at least double minScale: 0.8 gives max(1.6, 1.5) = 1.6.
			maxScale = Math.max(minScale * 2, 1.5f);
			
			if(!matrixSet)
			{
				matrixSet = true;
				// fit this view on the image
				float scale = Math.min(((maxScale + minScale) / 2) , 1.0f);
				// The start scale lies midway between the limits but is kept between minScale and
				// 1:1. With 0.8 and 1.6 it is min(1.2, 1) = 1, then max(0.8, 1) = 1.
				scale = Math.max(minScale, scale);
				
				matrix.setScale(scale, scale);
				// Centers the scaled image; the offset is negative when the image is larger than
				// the view.
				float cx = (width - imageSize.x * scale) / 2;
				float cy = (height - imageSize.y * scale) / 2;
				matrix.postTranslate(cx, cy);	
			}
			else if(fitted)
			{
				// just adjust offset
				float cx = (width - viewSize.x)/2;
				float cy = (height - viewSize.y)/2;
				
				// On later size changes the image shifts by half the change, so the same content
				// stays centered; a view growing from 800 to 1000 px wide moves it 100 px right.
				matrix.postTranslate(cx, cy);
			}
			
			viewSize.x = width;
			viewSize.y = height;
			// viewSize must be updated before constrainMatrix, which uses it for the translation
			// limits.
			sizeListener.setViewSize(width,height);
			
			constrainMatrix(matrix);
			setImageMatrix(matrix);
			fitted = true;					
		}
	}
	
	/**
	 * Clamp scale and translation of 'm' to the allowed limits.
	 * @return true if both the x and the y translation had to be clamped
	 */
	final boolean constrainMatrix(Matrix m) 
	{
		boolean clampedX = false;
		boolean clampedY = false;
		// Uses the shared buffer, so an array previously returned by getMatrixValues changes here.
		float[] values = this.values;	
		m.getValues(values);
		
		// Clamping writes the X scale into Y as well, keeping the scale uniform.
		if (values[Matrix.MSCALE_X] > maxScale) {
			values[Matrix.MSCALE_X] = maxScale;
			values[Matrix.MSCALE_Y] = maxScale;
		} else if (values[Matrix.MSCALE_X] < minScale) {
			values[Matrix.MSCALE_X] = minScale;
			values[Matrix.MSCALE_Y] = minScale;
		}

		final float scale = values[Matrix.MSCALE_X];
		
		if (values[Matrix.MTRANS_X] > 0) {
			values[Matrix.MTRANS_X] = 0;           
			clampedX = true;
		} else {
			// Lowest allowed X offset, which keeps the scaled image's right edge at or beyond the
			// view's. A 2000 px image at 0.8 in a 1000 px view gives -600; an image narrower than
			// the view gives 0 and is pinned to the left.
			float min = -(scale * imageSize.x - viewSize.x);
			min = Math.min(min,  0);
			if ( values[Matrix.MTRANS_X] <  min ) {
				values[Matrix.MTRANS_X] = min;            
				clampedX = true;
			}                            
		}
		
		if (values[Matrix.MTRANS_Y] > 0) {
			values[Matrix.MTRANS_Y] = 0;           
			clampedY = true;
		} else {
			float min = -(scale * imageSize.y - viewSize.y);
			min = Math.min(min,  0);
			if ( values[Matrix.MTRANS_Y] <  min ) {
				values[Matrix.MTRANS_Y] = min;    
				clampedY = true;
			}                            
		}
		
		m.setValues(values);           
		
		// Returns true only when both axes hit a limit.
		return clampedX && clampedY;
	}


	private void handleTouch(BaseMotionEventWrapper event) {
		int pc = event.getPointerCount();
		PointF curMid = midPoint;
		midPoint(event, curMid);
		
		
		// A change in finger count restarts the gesture: the spacing, start point and matrix
		// snapshot are re-based so that adding or lifting a finger does not make the image jump.
		if(pc != pointerCount)
		{

			// reset points
			oldSpacing = spacing(event, curMid);

			dragOffset.x += curMid.x - lastMid.x;
			dragOffset.y += curMid.y - lastMid.y;
			
			savedMatrix.set(matrix);
			startPoint.set(curMid);
			
			touchMode = 1;
			pointerCount = pc;						
		}
		
		// On the last finger's lift, drag state is cleared and a fling starts only above speed
		// 200; for example, vx 150 and vy 150 give about 212.
		if( (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
		{
			pointerCount = 0;
			dragOffset.set(0,0);
			lastMid.set(0,0);
			touchMode = 0;
			velocity.computeVelocity();
			float vx = velocity.getVelocityX();
			float vy = velocity.getVelocityY();
			
			double len = Math.hypot(vx, vy);
			
			if(len > 200)
			{
				flinger.fling(vx,vy);
			}
			
			velocity.reset();
		}
		else
		{
			float newSpacing = spacing(event, curMid);
			
			// The translation is the midpoint's total distance from startPoint, and the scale is
			// the spacing ratio since the snapshot.
			matrix.set(savedMatrix);

			float scale = 1f;
			if(oldSpacing != 0)
			{		
				scale = newSpacing / oldSpacing;
			}
			float curScale = getScale();

			// limit scale so that we don't shrink past the min/max
			if (curScale * scale > maxScale) {
				// When a limit is hit, oldSpacing is re-based to match the clamped scale. With
				// curScale 1, maxScale 1.5 and a ratio of 2, scale becomes 1.5, so pinching back
				// in shrinks the image at once.
				scale = maxScale / curScale;
				oldSpacing = newSpacing / scale;
			} else if (curScale * scale < minScale) {
				scale = minScale / curScale;
				oldSpacing = newSpacing / scale;
			}		

			float dx = curMid.x - startPoint.x;
			float dy = curMid.y - startPoint.y;
			matrix.postTranslate(dx, dy);

			// Scaling after translating, around the current midpoint, keeps the content under the
			// fingers.
			matrix.postScale(scale, scale, curMid.x, curMid.y);

			constrainMatrix(matrix);						
			
			float mx = curMid.x - dragOffset.x;
			float my = curMid.y - dragOffset.y;
			long time = event.getEventTime();
			
			velocity.addSample(mx, my, time);						
			lastMid.set(curMid);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BaseMotionEventWrapper wev = BaseMotionEventWrapper.obtain(event);
	
		// Sampled before the gesture detector sees the event, so only an animation that was
		// already running is stopped below.
		boolean wasAnimating = zoomer.isAnimating();
		
		gestureDetector.onTouchEvent(event);
		int action = wev.getAction() & MotionEvent.ACTION_MASK;
		switch(action)
		{
		case MotionEvent.ACTION_DOWN:			
		case MotionEvent.ACTION_POINTER_DOWN:
			if(wasAnimating)
			{
				zoomer.setAnimating(false);
			}
			if(touchMode != 2)
			{
				// A new finger stops any running fling before the gesture takes over the matrix.
				flinger.setFlinging(false);
				handleTouch(wev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(wasAnimating)
			{
				zoomer.setAnimating(false);
			}
			// fall through
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			if(touchMode != 2)
			{
				handleTouch(wev);
			}
			break;			
		}
		
		// The matrix is applied after every event, whichever branch ran; returning true keeps the
		// rest of the gesture coming to this view.
		setImageMatrix(matrix);
		
		return true;
	}

	private float[] values = new float[9];
	
	float[] getMatrixValues()
	{
		matrix.getValues(this.values);
		return this.values;
	}

	public float getCurrentX()
	{
		return translateX(getMatrixValues());
	}

	public static float translateX(float[] mValues)
	{
		return mValues[Matrix.MTRANS_X];
	}

	public float getCurrentY()
	{
		return translateY(getMatrixValues());
	}

	public static float translateY(float[] mValues)
	{
		return mValues[Matrix.MTRANS_Y];
	}

	public float getMaxX()
	{
		// Lowest allowed X offset at the current scale, matching constrainMatrix; it is 0 when the
		// scaled image is no wider than the view.
		return Math.min(-(imageSize.x * getScale() - viewSize.x), 0);
	}

	public float getMaxY()
	{
		return Math.min(-(imageSize.y * getScale() - viewSize.y), 0);
	}

	public void setMatrixValues(float[] mValues)
	{
		matrix.setValues(mValues);
		setImageMatrix(matrix);
		// The next fitToView keeps this matrix instead of recentering it; no clamping is applied
		// here.
		this.matrixSet = true;
	}
}
