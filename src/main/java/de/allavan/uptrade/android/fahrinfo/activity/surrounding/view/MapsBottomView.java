package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.PointerVelocityTracker;
import app.storage.TextUtils2;

/**
 * Drawer content with header rows above an extra container. Dragging on the header moves the
 * drawer through BottomDrawerLayout.
 */
public class MapsBottomView extends LinearLayout
		implements BottomDrawerChild, ExpandViewHost {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = MapsBottomView.class.getSimpleName();
	private TextView titleView = null;
	private TextView subtitleView = null;

	/**
	 * The container at the end of this view where variable
	 * content is inserted
	 */
	private ViewGroup extraContainer = null;
	private PointerVelocityTracker velocityTracker = new PointerVelocityTracker();

	private BottomDrawerLayout drawerLayout = null;

	/**
	 * Initial Y point for dragging, specifically when {@link #touchState}
	 * is {@link #TOUCHSTATE_DRAGGING}.
	 */
	private float dragStartY = 0;

	/**
	 * Initial height for the drawer upon dragging
	 * when {@link #touchState} is {@link #TOUCHSTATE_DRAGGING}.
	 */
	private int dragStartHeight = 0;

	/** Auxiliary field for {@link #onTouchEvent} */
	private int[] screenLocation = new int[2];

	/**
	 * Touch state. One of the {@code TOUCHSTATE_} values */
	private int touchState = TOUCHSTATE_IDLE;

	/**
	 * Touch states.
	 */
	private final static int TOUCHSTATE_IDLE = 0;
	private final static int TOUCHSTATE_DRAGGING = 1;

	/**
	 * The drawer touch handling operations should be ignored.
	 *
	 * <p> Set when the drawer starts collapsing ({@link #onDrawerCollapsed()}) and
	 * cleared again when it has settled ({@link #onDrawerSettled()}).
	 * </p>
	 */
	private final static int TOUCHSTATE_IGNORE = 2;

	/**
	 * Manager of the views shown in the extra container.
	 */
	private ExpandViewManager<?> expandManager;

	public MapsBottomView(Context context) {
		super(context);
	}

	public MapsBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Obtains references to views
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.titleView = (TextView) findViewById(R.id.tvTitle);
		this.subtitleView = (TextView) findViewById(R.id.tvSubtitle);
		this.extraContainer = (ViewGroup) findViewById(R.id.container_extra);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the drawer collapses, all events are consumed without effect.
		if (touchState == TOUCHSTATE_IGNORE) {
			return true;
		}

		final int action = MotionEventCompat.getActionMasked(event);

		// Screen coordinates are used because this view moves while dragged; coordinates relative
		// to it would shift with every height change.
		getLocationOnScreen(screenLocation);

		// Translate the y coordinate of the event, which is relative to
		// this ViewGroup, into screen coordinates
		final float y = screenLocation[1] + event.getY();

		final int minHeight = getMinHeight();

		// The height grows by the distance moved upward. Starting at 400 px with y 900, a finger
		// at 850 gives 450.
		int newHeight = Math.round((dragStartHeight + dragStartY) - y);

		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// Only start dragging if the touch is above the extra container
				if (event.getY() < extraContainer.getTop()) {
					dragStartY = y;
					dragStartHeight = drawerLayout.getDrawerHeight();
					// Only the vertical component matters, so x is always 0.
					velocityTracker.addSample(0, y, event.getEventTime());

					// Setting the current height stops any running animation
					// of the drawer
					drawerLayout.setDrawerHeight(dragStartHeight);

					touchState = TOUCHSTATE_DRAGGING;

				}

				break;
			}


			case MotionEvent.ACTION_MOVE: {
				if (touchState == TOUCHSTATE_DRAGGING) {
					// Add the batched historical samples as well
					int histSize = event.getHistorySize();
					for (int i = 0; i < histSize; i++) {
						// Historical samples use the current screen offset as well.
						final float y2 = screenLocation[1] + event.getHistoricalY(i);
						velocityTracker.addSample(0, y2, event.getHistoricalEventTime(i));
					}
					velocityTracker.addSample(0, y, event.getEventTime());

					drawerLayout.setDrawerHeight(newHeight);
				}

				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (touchState == TOUCHSTATE_DRAGGING) {

					touchState = TOUCHSTATE_IDLE;

					// Height at which the drag ends
					int affY;

					float vel;
					// A cancelled gesture ends at the current height with no fling.
					if (action == MotionEvent.ACTION_CANCEL) {
						vel = 0;
						affY = drawerLayout.getDrawerHeight();

					} else {
						velocityTracker.addSample(0, y, event.getEventTime());
						velocityTracker.computeVelocity();

						// Positive velocity moves the drawer upward
						vel = -velocityTracker.getVelocityY();
						affY = newHeight;
					}

					drawerLayout.finishDrag(affY, vel);
					// Cleared so that the next drag starts without old samples.
					velocityTracker.reset();
				}

				break;
			}
		}

		// Every event is consumed, including touches that started below the header.
		return true;
	}

	@Override
	public void setDrawerLayout(BottomDrawerLayout parent) {
		drawerLayout = parent;
	}

	/**
	 * Height of the children above the extra container, including their margins,
	 * plus the height reported by the expand view manager.
	 */
	@Override
	public int getMinHeight() {
		View child;
		int total = 0;
		int n, max = getChildCount();

		for (n = 0; n < max; n++) {
			child = getChildAt(n);

			// Only children above the extra container count toward the minimum height.
			if (child == extraContainer) break;

			total += child.getHeight();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			total += lp.topMargin + lp.bottomMargin;
		}

		total += expandManager == null ? 0 : expandManager.getActiveHeight();
		return total;
	}

	@Override
	public final void onDrawerCollapsed() {
		setIgnoreInteractions(true);
		expandManager.hideActive();
	}

	@Override
	public final void onDrawerSettled() {
		setIgnoreInteractions(false);
		// A drawer that settled collapsed also has the active binder recycled.
		if (drawerLayout.isExpanded() == false) {
			expandManager.hideActive();
		}
	}

	public void setIgnoreInteractions(boolean ignored) {
		if (ignored) {
			touchState = TOUCHSTATE_IGNORE;
		} else if (touchState == TOUCHSTATE_IGNORE) {
			touchState = TOUCHSTATE_IDLE;
		}
	}

	@Override
	public ViewGroup getContainer() {
		return extraContainer;
	}

	@Override
	public void setClientView(View view) {
		// The same first child is kept. Otherwise the container is emptied, and a non-null view is
		// added.
		if (extraContainer.getChildAt(0) != view) {
			extraContainer.removeAllViews();
			if (view != null) extraContainer.addView(view);
		}
	}

	@Override
	public void setExpandViewManager(ExpandViewManager<?> expandViewManager) {
		expandManager = expandViewManager;
	}

	@Override
	public void setTitle(String title) {
		if (titleView != null) {
			if (title != null) {
				titleView.setVisibility(VISIBLE);
				titleView.setText(title);
			} else {
				titleView.setVisibility(INVISIBLE);
			}
		}

		if (titleView != null) titleView.setText(title);
	}

	@Override
	public void setSubTitle(String subTitle) {
		if (subtitleView != null) {
			// An empty subtitle is hidden with GONE, while a null title uses INVISIBLE and keeps
			// its space.
			if (TextUtils2.isNotEmpty(subTitle)) {
				subtitleView.setVisibility(VISIBLE);
				subtitleView.setText(subTitle);
			} else {
				subtitleView.setVisibility(GONE);
			}
		}
	}
}
