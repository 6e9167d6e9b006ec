package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Layout holding a single drawer view at its bottom. If the drawer view is a
 * {@link BottomDrawerChild}, it is notified through that interface.
 */
@SuppressWarnings("unused")
public class BottomDrawerLayout extends ViewGroup {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = BottomDrawerLayout.class.getSimpleName();

    /**
     * The expandable view. Can be any kind of view. If it is a {@link BottomDrawerChild}, the additional
     * methods of that interface will be called.
     */
    private View drawerView = null;

    /**
     * Drawable drawn above the top edge of the drawer view, moved conjointly with it
     */
    private Drawable shadowDrawable = null;

    /**
     * We remember the drawer height in a field instead of reading it from
     * {@link #drawerView}'s height, because the latter can be affected
     * by layout passes and at "any" time.
     */
    private int drawerHeight = 0;

    /**
     * Margin added to the expanded height while the drawer is moved without a
     * target height. Set to 10% of this view's height when it is resized.
     */
    private int peekHeight = 100;

    /**
     * Scroller used to animate the drawer height.
     */
    private Scroller scroller;

    /**
     * Target height of the running animation, or -1 if there is none.
     */
	private int targetHeight;

    /**
     * Height with which the drawer view was last measured in {@link #onMeasure}.
     */
    private int measuredMinHeight;

    /**
     * The currently expanded height
     */
    private int expandedHeight;

    private Handler handler = new Handler();

    /**
     * Fraction of this view's height that the expanded drawer may take.
     */
    private float maxHeightFraction = .8f;

    private DrawerAnimationListener animationListener = null;

    /**
     * Saved reference to the drawer child, if implemented
     */
    private BottomDrawerChild drawerChild = null;

    /**
     * If specified, the maximum height in pixels for the drawer view, or -1 if
     * not limited. Calculated during {@code onMeasure()}.
     */
    private int maxHeightPx = -1;

    /**
     * Velocity that will be taken into account for the next layout movement (animation)
     */
    private float pendingVelocity;

    /**
     * Threshold for fling, in pixels per second. Set in {@link #initialize}
     */
    private int flingThreshold;

    /**
     * Offset of the drawer view relative to this view's bottom corner.
     * Depends on the height of the drawer.
     */
    private int lastOffset = 0;

    /**
     * The current drawer state.
     * @see #STATE_COLLAPSED etc...
     */
    private int drawerState = STATE_COLLAPSED;

    public BottomDrawerLayout(Context context) {
        super(context);
        initialize(context);
    }

    public BottomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Also called by both constructors before any child can be added.
     */
    private void initialize(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());

        float density = context.getResources().getDisplayMetrics().density;
        // 600 dp per second converted to pixels; at density 2.0 the threshold is 1200 px/s.
        flingThreshold = Math.round(600 * density);
    }

    /**
     * Moves the drawer to the specified absolute height, and updates the fields
     * {@link #drawerHeight} and {@link #expandedHeight}.
     * @param to Absolute height to which the drawer must be expanded
     * @param settled True if the movement has come to its end
     */
    private void moveDrawerTo(int to, boolean settled) {

        int absTo = Math.max(0, to); // Disallow negative values
        // Height 0 needs no drawer view, so moving to zero before a child exists does not throw.
        if (absTo != 0 && drawerView == null) {
            throw new IllegalStateException("Missing drawer view");
        }

        final int min = drawerChild == null ? 0 : drawerChild.getMinHeight();
        // The upper limit here is this view's full height, not the maxHeightFraction cap.
        final int max = getHeight();

		// Cap to the height of this view
		int absTo1 = absTo > max ? max : absTo;

        // Calculate the height needed for the new layout
        int minTo;
        if (settled) {
            minTo = absTo1;
        } else {
	        // Example: in a view 1000 px high the peek height is 100, so dragging to 300 without a
	        // target asks for 400 and small steps need no new layout.
	        if (targetHeight >= 0) {
		        // If the running animation has a target height, ensure that the new height
		        // is enough (given the current drawer height as reference)
		        minTo = Math.max(targetHeight, drawerView.getHeight());
	        } else {
		        // Add the peek height as a margin
		        minTo = absTo1 + peekHeight;
	        }
        }

        minTo = minTo < min ? min : minTo;

        if (minTo > max) {
            minTo = max;
        }

        this.drawerHeight = absTo1;

        if (absTo1 > 0 || drawerView != null) { // View may not have been instantiated yet
            // Offset relative to current position
            int offsetY = -absTo1;
            // offsetTopAndBottom is relative, so only the change since lastOffset is applied;
            // moving from 200 to 250 shifts the view by -50.
            drawerView.offsetTopAndBottom(offsetY - lastOffset);
            lastOffset = offsetY;
        }

        // Check if we need to re-layout the expanded view.
        this.expandedHeight = minTo;

        boolean reLayout;
        if (settled) {
            // If settled, check if the needed height is not identical to that given
            // by the view's measured dimensions
            reLayout = absTo1 > 0 && drawerView.getMeasuredHeight() != minTo && measuredMinHeight != minTo;

        } else {
            // While moving, re-layout if the drawer view is smaller than the target height,
            // or, without a target, smaller than the new height
	        if (targetHeight >= 0) {
                reLayout = drawerView.getMeasuredHeight() < targetHeight;
            } else {
                reLayout = measuredMinHeight < absTo1;
            }
        }

        if (reLayout) {
            requestLayout();
        } else {
            invalidate();
        }

        // Only a settled move to zero hides the drawer with GONE; every other move makes it
        // visible.
        if (settled && absTo1 == 0) {
            if (drawerView != null) {
                drawerView.setVisibility(View.GONE);
            }
        } else {
            drawerView.setVisibility(View.VISIBLE);
        }

        // Notify the listener of the movement
        if (animationListener != null) {
            animationListener.onDrawerMoved();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (drawerView == null) {
            return;
        }

        if (drawerState == STATE_DRAWER_HEIGHT_SET) {
            // A directly set height is capped again against the latest measured content height.
            drawerHeight = clampHeight(drawerHeight);
        }

        int width = drawerView.getMeasuredWidth();
        int height = drawerView.getMeasuredHeight();
        int heightActual = Math.max(height, drawerHeight);

        int top = (b - t) - drawerHeight;

        // layout() positions the view absolutely, so the stored offset is reset to match;
        // moveDrawerTo applies its next delta from this value.
        lastOffset = -drawerHeight;
        drawerView.layout(0, top, width, top + heightActual);

	    if (changed == false && height != drawerHeight &&
			    drawerState != STATE_COLLAPSED && drawerState != STATE_DRAWER_HEIGHT_SET) {

		    // We have requested a height to be set with requestLayout(), and now the
		    // drawer has been measured for it, so we animate to it

		    cancelChildTouch();
		    animateToHeight(height, pendingVelocity);
		    // The velocity is used once; later animations start without it unless settleToMode
		    // stores it again.
		    pendingVelocity = 0;
	    }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	    // size updated (e.g. orientation change)
	    boolean resized = false;
	    // A measured height that differs from the current one means this view is resized. A
	    // running scroll is stopped because its target came from the old size.
	    if (getMeasuredHeight() != getHeight()) {
		    resized = true;
		    cancelScroll();

		    // Update the peek height
		    peekHeight = (int) (.1f * getMeasuredHeight());

		    // A height chosen by dragging or set directly is dropped on resize, and the drawer
		    // returns to the default expanded state.
		    if (drawerState == STATE_DRAWER_HEIGHT_FINISH_DRAG) {
			    drawerState = STATE_MAX;
		    }
		    if (drawerState == STATE_COLLAPSED) {
			    if (drawerHeight != 0) {
				    moveDrawerTo(0, true);
			    }
		    } else if (drawerState == STATE_DRAWER_HEIGHT_FINISH_DRAG ||
		               drawerState == STATE_DRAWER_HEIGHT_SET) {
			    drawerState = STATE_MAX;
		    }
	    }

	    // Nothing to measure without a drawer view or while collapsed
        if (drawerView == null || drawerState == STATE_COLLAPSED) {
            return;
        }

	    LayoutParams lp = drawerView.getLayoutParams();
        int width = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), lp.width);

	    // Measure the height that will be used to measure the drawer view.
	    int measureFor = this.getMeasuredHeight();
	    // Example: 1000 px with a fraction of 0.8 gives 800.
	    int upperBound = (int) (this.getMeasuredHeight() * maxHeightFraction);
	    int lowerBound = drawerChild == null ? 0 : drawerChild.getMinHeight();
	    int dim;

        // Choose dimension based on the state
        if (drawerState == STATE_DRAWER_HEIGHT_FINISH_DRAG || drawerState == STATE_DRAWER_HEIGHT_SET) {
	        dim = expandedHeight <= lowerBound ? lowerBound : expandedHeight;
        } else if (drawerState == STATE_FULL) {
            dim = measureFor;
        } else if (drawerState == STATE_MIN) {
	        dim = lowerBound;
        } else {
            dim = upperBound;
        }

	    // Unless resized, never measure the drawer smaller than its current height
	    if (resized == false && dim < drawerHeight) {
		    dim = drawerHeight;
	    }

	    measuredMinHeight = dim;

        // AT_MOST lets the drawer report less than offered; that smaller height then caps later
        // drawer heights through maxHeightPx.
        drawerView.measure(width, MeasureSpec.makeMeasureSpec(dim, MeasureSpec.AT_MOST));

	    int docHeight = drawerView.getMeasuredHeight();
	    if (resized) {
		    // After a resize, the drawer height follows the new measurement instead of its
		    // previous value.
		    drawerHeight = docHeight;
	    }

        // If the drawer view is smaller than the height offered, its height
        // becomes the cap for the drawer height.
	    if (docHeight < dim) {

		    // && binds tighter than ||, so FINISH_DRAG always switches to MAX here, and FULL only
		    // when the content is below upperBound.
		    if (drawerState == STATE_DRAWER_HEIGHT_FINISH_DRAG || drawerState == STATE_FULL
		            && docHeight < upperBound) {
			    drawerState = STATE_MAX;
		    }

		    maxHeightPx = docHeight;
	    } else {
		    // -1 lifts the cap in clampHeight.
		    maxHeightPx = -1;
	    }
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; the invalidate below asks for the next frame
        // until the scroll ends.
        if (scroller.computeScrollOffset()) {
            int to = scroller.getCurrY();
            boolean finished = scroller.isFinished();
            // The scroller can reach the target before its duration is over; the drawer is then
            // settled at once.
            if (finished == false && to == targetHeight) {
                // Stop once the target height is reached
                scroller.forceFinished(true);
                finished = true;
            }

            moveDrawerTo(to, finished);

            if (!finished) {
                // Keep scrolling
                this.invalidate();

            } else {
                onSettled();
            }
        }
    }

    /**
     * Called when the settling is over. This is called both at the end of the scrolling
     * animation and directly from {@link #finishDrag} when no animation is needed.
     */
    private void onSettled() {
        // Without a target, moveDrawerTo goes back to using the peek margin.
        targetHeight = -1;

        if (animationListener != null) {
            animationListener.onDrawerOpenChanged(drawerState != STATE_COLLAPSED);
        }

        if (drawerChild != null) {
            drawerChild.onDrawerSettled();
        }
    }

    /**
     * Set while a cancel event is dispatched to the children, to prevent re-entry.
     */
	private static boolean cancellingTouch = false;

	/**
	 * False while a touch that started on this view has not ended
	 */
	private boolean touchIdle = true;

	/**
	 * Never intercepts. It only records whether a touch is in progress, so that cancelChildTouch
	 * knows whether a cancel must be sent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);

		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				touchIdle = false;
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				touchIdle = true;
				break;
			}
		}

		return false;
	}

	@Override
    public void addView(View child, int index, LayoutParams params) {
        // Checked before any state changes, so a rejected second child leaves the layout as it
        // was.
        if (getChildCount() > 0) {
            throw new IllegalStateException("Only one child view is allowed.");
        }

        // A running animation is stopped before the drawer view is replaced.
        this.cancelScroll();

        drawerView = child;
        if (child instanceof BottomDrawerChild) {
            this.drawerChild = (BottomDrawerChild) child;
            drawerChild.setDrawerLayout(this);
        } else {
	        drawerChild = null;
        }
        super.addView(child, index, params);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean def = super.drawChild(canvas, child, drawingTime);

        if (shadowDrawable != null && child == drawerView) {
            int top = child.getTop();
            // Drawn only while the drawer has height, directly above the child's top. A top of 600
            // and an intrinsic height of 12 give bounds from 588 to 600.
            if (drawerHeight > 0) {
                // Draw the shadow
                int height = shadowDrawable.getIntrinsicHeight();

                shadowDrawable.setBounds(
                        child.getLeft(),
                        top - height,
                        child.getRight(),
                        top);

                shadowDrawable.draw(canvas);
            }
        }

        return def;
    }

    /**
     * Animates the drawer to the specified height, given the current height and
     * current velocity.
     * @param height Height to which the drawer must be animated
     * @param velocity Initial velocity
     */
    private void animateToHeight(int height, float velocity) {
        if (height < 0) {
            throw new IllegalArgumentException("height < 0");
        }

        if (animationListener != null) {
            animationListener.onDrawerHeightChanged(height);
        }

        // The child is told before the animation starts; the matching onDrawerSettled follows from
        // onSettled when the animation ends.
        if (height == 0 && drawerChild != null) {
            drawerChild.onDrawerCollapsed();
        }

        int oldHeight = drawerHeight;
        int dy = height - oldHeight;

		targetHeight = height;

        int duration;

        // Without velocity: 800 ms per full view height, so 500 px in a 1000 px view takes 400 ms.
        // With velocity: 600 px at 3000 px/s gives 200 ms.
        if (velocity == 0) {
            duration = (int) ((800 * Math.abs(dy)) / (float) getHeight());

        } else {
            duration = (int) (1000f * Math.abs(dy) / velocity);
        }

        // Kept within 250 to 500 ms; negative results from a downward velocity become 250.
        duration = duration < 250 ? 250 : (duration > 500 ? 500 : duration);

        // The scroller's y value carries the drawer height, from the old height toward the target.
        scroller.startScroll(0, oldHeight, 0, dy, duration);
        invalidate();
    }

    private void cancelChildTouch() {
        // Dispatching the cancel can lead back here; that re-entry throws.
        if (cancellingTouch) throw new IllegalStateException("Already cancelling touch");

	    if (touchIdle) return; // Only cancel if a touch is in progress

        cancellingTouch = true;

        long now = SystemClock.uptimeMillis();
        // One ACTION_CANCEL at 0,0 goes to every child and is recycled afterwards.
        MotionEvent dummyTouch = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);

        int count = getChildCount();

        for (int n = 0; n < count; n++) {
            getChildAt(n).dispatchTouchEvent(dummyTouch);
        }

        dummyTouch.recycle();

        // Marked idle so further calls during the same gesture send no second cancel.
        touchIdle = true;
        cancellingTouch = false;

    }

    /**
     * Expands the drawer to its default expanded height.
     */
	public final void expand() {
		if (drawerView == null) {
			throw new IllegalStateException("Missing drawer view");
		}

		// Only these states expand; in MAX or FULL the drawer is left as it is.
		if (drawerState == STATE_COLLAPSED || drawerState == STATE_DRAWER_HEIGHT_FINISH_DRAG ||
		        drawerState == STATE_DRAWER_HEIGHT_SET || drawerState == STATE_MIN) {

			cancelChildTouch();
			settleToMode(STATE_MAX, 0);
		}
	}

    /**
     * Collapse the drawer
     */
    public final void collapse() {
	    if (drawerView == null) {
		    throw new IllegalStateException("Missing drawer view");
	    }

	    if (drawerState != STATE_COLLAPSED) {
		    cancelChildTouch();
		    // The state is set before animating, so onSettled reports the drawer as closed.
		    drawerState = STATE_COLLAPSED;
		    animateToHeight(0, 0);
	    }
    }

    /**
     * Finishes a drag of the drawer at the given height and velocity.
     * <p>
     * 1. A fast fling downward collapses the drawer.
     * 2. A fast fling upward, or a drag up to the full height, expands it fully.
     * 3. Below half the minimum height the drawer collapses, below the minimum height
     *    it settles to the minimum height; otherwise it stays at the given height.
     * </p>
     * @param height Height of the drawer
     * @param velocity Vertical velocity of the motion. If positive, goes upward.
     */
	public final void finishDrag(int height, float velocity) {
		if (drawerView == null) {
			throw new IllegalStateException("Missing drawer view");
		}

		// Negative heights count as zero; the result is then capped to the content height and to
		// this view's height.
		if (height < 0) height = 0;

		height = clampHeight(height);

		final int max, min, quickFling;
		min = drawerChild == null ? 0 : drawerChild.getMinHeight();
		quickFling = flingThreshold;
		max = getHeight();

		// Clamp height to the height of this view
		if (height > max) {
			height = max;
		}

		// Velocity is positive upward. With a threshold of 1200, a velocity of -1500 collapses the
		// drawer from any height.
		if (-velocity > quickFling) {
			// Fling to down; disregard of current position
			drawerState = STATE_COLLAPSED;
			animateToHeight(0, -velocity);

		} else if (velocity > quickFling || height == max) {
			// Fling up or dragged to the full height
			moveDrawerTo(height, false);
			settleToMode(STATE_FULL, velocity);

		} else {

			if (height < min) {
				// Example: with a minimum of 300, heights below 150 collapse and heights from 150
				// to 299 settle to 300.
				if (height < min / 2) {
					// Hide
					drawerState = STATE_COLLAPSED;
					animateToHeight(0, 0);

				} else {
					// Settle to min
					settleToMode(STATE_MIN, 0);
				}

			} else {
				// Stay at the dragged height
				cancelScroll();

				if (height != drawerHeight ||      // If it is not the previous pos
				        drawerState == STATE_DRAWER_HEIGHT_SET) { // or if the height was set directly

					drawerState = STATE_DRAWER_HEIGHT_FINISH_DRAG;
					moveDrawerTo(height, true);
				}

				// No animation is needed here, so the listener and the child are notified
				// directly.
				onSettled();
			}

		}
    }

    /**
     * Scrolls to the specified drawing mode.
     * @param mode Mode to set up; either {@link #STATE_MAX},
     * {@link #STATE_MIN} or {@link #STATE_FULL}
     * @param velocity Initial velocity to animate (if zero, will be defined by the height to travel)
     */
    private void settleToMode(int mode, float velocity) {
		final int max, min;
		// The minimum is limited to the maximum, so the MIN height never exceeds the MAX height.
		max = (int) (getHeight() * maxHeightFraction);
		min = Math.min(max, drawerChild == null ? 0 : drawerChild.getMinHeight());

		int height;
		if (mode == STATE_FULL) {
			height = getHeight();
		} else if (mode == STATE_MIN) {
			height = min;
		} else if (mode == STATE_MAX) {
			height = max;
		} else {
			throw new IllegalArgumentException("mode == " + mode);
		}

        height = clampHeight(height);

        if (height <= 0) {
            height = 0;
            drawerState = STATE_COLLAPSED;
        } else {
            // The state follows from the final height. Example: view 1000, fraction 0.8, so max is
            // 800. FULL asks for 1000, but content capped at 600 ends as MAX.
            drawerState = height <= min && min != max ?
                    STATE_MIN : (height <= max ? STATE_MAX : STATE_FULL);
        }

        // If the drawer was measured at another height, a layout pass is requested and onLayout
        // animates to the new measurement with pendingVelocity. If the height equals the current
        // one, nothing moves.
        if (height != drawerView.getMeasuredHeight() && height != 0) {
            // The requested height is different from that measured, so we must make the
            // view re-measure itself.
            if (height != drawerHeight) {
                pendingVelocity = velocity;
                requestLayout();
            }

        } else {
	        animateToHeight(height, velocity);
        }
    }

	/**
	 * COLLAPSED is the only state where isExpanded is false. FINISH_DRAG and SET hold a chosen
	 * height that onMeasure uses instead of the mode bounds.
	 */
	private final static int STATE_COLLAPSED = 0;
	private final static int STATE_MAX = 1;
	private final static int STATE_FULL = 2;
	private final static int STATE_MIN = 3;
	private final static int STATE_DRAWER_HEIGHT_FINISH_DRAG = 4;
	private final static int STATE_DRAWER_HEIGHT_SET = 5;

    /**
     * Sets up a new drawer height. If drawer view is not set, throws exception. This
     * height is capped to the maximum height measured for the drawer view.
     * @param to New height
     */
    public void setDrawerHeight(int to) {
        if (drawerView == null) {
            throw new IllegalStateException("Missing drawer view");
        }

		// Moves at once without animation and marks the state SET, so onLayout caps the height
		// again. The same height changes nothing.
		if (to < 0) to = 0;

		to = clampHeight(to);
		cancelScroll();

        if (to != drawerHeight) {
            drawerState = STATE_DRAWER_HEIGHT_SET;
            moveDrawerTo(to, false);
        }
    }

    /**
     * Caps the given height in {@code px} to {@link #maxHeightPx}, if set.
     * @param height Height to cap
     * @return Value passed, or the cap if it is lower
     */
    private int clampHeight(int height) {
	    // With maxHeightPx 450, 600 becomes 450 and 300 stays; -1 means no cap.
	    return maxHeightPx >= 0 && height > maxHeightPx ?
	           maxHeightPx : height;
    }

    /**
     * Cancels any scrolling captured and not finished by
     * {@link Scroller#isFinished()}.
     */
    private void cancelScroll() {
        this.scroller.forceFinished(true);
        // With no target, moveDrawerTo uses the peek margin for later moves.
        targetHeight = -1;
    }

    /**
     * If this drawable is expanded, or expanding in case of
     * {@link #STATE_DRAWER_HEIGHT_FINISH_DRAG} / {@link #STATE_DRAWER_HEIGHT_SET},
     * @return True if expanded/expanding etc; false if in {@link #STATE_COLLAPSED}.
     */
	public final boolean isExpanded() {
		return drawerState != STATE_COLLAPSED;
	}

    /**
     * Current height of the drawer
     */
    public int getDrawerHeight() {
        return this.drawerHeight;
    }

    public void setDrawerAnimationListener(DrawerAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public float getMaxHeightFraction() {
        return maxHeightFraction;
    }

    /**
     * Sets up how much relative space the drawer should take when it is expanded
     * @param maxHeightFraction Height in the range [0..1]
     */
    public void setMaxHeightFraction(float maxHeightFraction) {
        // Read in onMeasure and settleToMode; no layout is requested here, so a new value applies
        // from the next measure or settle.
        this.maxHeightFraction = maxHeightFraction;
    }

    public Drawable getShadowDrawable() {
        return shadowDrawable;
    }

    /**
     * Sets the shadow drawable for this view. It is drawn above the
     * top edge of the drawer view.
     * @param shadowDrawable Shadow drawable
     */
    public void setShadowDrawable(Drawable shadowDrawable) {
        this.shadowDrawable = shadowDrawable;
    }
}
