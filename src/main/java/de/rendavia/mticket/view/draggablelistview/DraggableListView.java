package de.rendavia.mticket.view.draggablelistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * List whose rows can be reordered by dragging: a long press lifts a row, moving it swaps it with
 * its neighbours in {@link #items}, and near the top or bottom edge the list scrolls along. While
 * a row is lifted, the actions view is shown; dropping the row on one of its children reports
 * that action with the row's position to the {@link DragCallback}. Every finished drag is
 * reported to the {@link DragEndListener}. The adapter must be backed by {@link #items} and have
 * stable ids, like {@link StableArrayAdapter}.
 */
public class DraggableListView<T> extends ListView implements AdapterView.OnItemLongClickListener {

	public static final String TAG = DraggableListView.class.getSimpleName();

	private static final int INVALID_POINTER_ID = -1;
	private static final float AUTO_SCROLL_DP = 8f;

	/** The list the adapter shows; rows are reordered in it. */
	public ArrayList<T> items;

	long draggedItemId = -1L;
	boolean dragging = false;
	boolean autoScrollActive = false;
	boolean dropPending = false;
	int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

	private long aboveItemId = -1L;
	private long belowItemId = -1L;

	private ViewGroup actionsView;
	private DragCallback dragCallback;
	private DragEndListener dragEndListener;
	private View activeAction;

	private BitmapDrawable hoverCell;
	private Rect hoverCellOriginalBounds;
	private Rect hoverCellBounds;

	private int downY = -1;
	private int lastEventY = -1;
	private int totalOffset = 0;
	private int activePointerId = INVALID_POINTER_ID;
	private int autoScrollStep;

	public DraggableListView(Context context) {
		super(context);
		init(context);
	}

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOnItemLongClickListener(this);
		setOnScrollListener(new DraggableListScrollListener(this));
		autoScrollStep = (int) (AUTO_SCROLL_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * @param actionsView shown while a row is dragged; its children are the drop targets
	 * @param callback    told which action a row was dropped on, and which one is hovered
	 */
	public final void setActionsView(ViewGroup actionsView, DragCallback callback) {
		this.actionsView = actionsView;
		this.dragCallback = callback;
		if (actionsView != null) {
			actionsView.setVisibility(View.GONE);
		}
	}

	public final void setOnDragEndListener(DragEndListener listener) {
		this.dragEndListener = listener;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (items == null || dragging || getAdapter() == null) {
			return false;
		}
		totalOffset = 0;
		draggedItemId = getAdapter().getItemId(position);
		hoverCell = createHoverCell(view);
		view.setVisibility(View.INVISIBLE);
		dragging = true;
		updateNeighborIds(draggedItemId);
		if (actionsView != null) {
			actionsView.setVisibility(View.VISIBLE);
		}
		return true;
	}

	private BitmapDrawable createHoverCell(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		hoverCellOriginalBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		hoverCellBounds = new Rect(hoverCellOriginalBounds);
		drawable.setBounds(hoverCellBounds);
		return drawable;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (hoverCell != null) {
			hoverCell.setBounds(hoverCellBounds);
			hoverCell.draw(canvas);
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// After the adapter changed, the rows are new views: only the dragged row stays hidden.
		if (dragging) {
			View dragged = getViewForItemId(draggedItemId);
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int visibility = child == dragged ? View.INVISIBLE : View.VISIBLE;
				if (child.getVisibility() != visibility) {
					child.setVisibility(visibility);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = (int) event.getY();
				lastEventY = downY;
				activePointerId = event.getPointerId(0);
				break;
			case MotionEvent.ACTION_MOVE:
				if (activePointerId == INVALID_POINTER_ID) {
					break;
				}
				int index = event.findPointerIndex(activePointerId);
				if (index < 0) {
					break;
				}
				lastEventY = (int) event.getY(index);
				if (dragging && hoverCell != null) {
					int deltaY = lastEventY - downY;
					hoverCellBounds.offsetTo(hoverCellOriginalBounds.left, hoverCellOriginalBounds.top + deltaY + totalOffset);
					invalidate();
					updateActiveAction(event.getRawX(), event.getRawY());
					if (activeAction == null) {
						updateDraggedItemPosition();
						handleAutoScroll();
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				activePointerId = INVALID_POINTER_ID;
				if (dragging) {
					finishDrag(event.getRawX(), event.getRawY());
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				activePointerId = INVALID_POINTER_ID;
				if (dragging) {
					finishDrag(-1f, -1f);
					return true;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				int pointerIndex = event.getActionIndex();
				if (event.getPointerId(pointerIndex) == activePointerId && dragging) {
					activePointerId = INVALID_POINTER_ID;
					finishDrag(-1f, -1f);
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * @return the visible row that shows the item with the id, or null when it is scrolled away
	 */
	public final View getViewForItemId(long itemId) {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return null;
		}
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			int position = first + i;
			if (position < adapter.getCount() && adapter.getItemId(position) == itemId) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private int getPositionForItemId(long itemId) {
		ListAdapter adapter = getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItemId(i) == itemId) {
				return i;
			}
		}
		return -1;
	}

	private void updateNeighborIds(long itemId) {
		int position = getPositionForItemId(itemId);
		ListAdapter adapter = getAdapter();
		aboveItemId = position > 0 ? adapter.getItemId(position - 1) : -1L;
		belowItemId = position >= 0 && position + 1 < adapter.getCount() ? adapter.getItemId(position + 1) : -1L;
	}

	/**
	 * Swaps the dragged item with the neighbour whose row the lifted row has passed.
	 */
	final void updateDraggedItemPosition() {
		if (!dragging || hoverCell == null) {
			return;
		}
		int deltaY = lastEventY - downY;
		int hoverTop = hoverCellOriginalBounds.top + totalOffset + deltaY;
		int hoverBottom = hoverTop + hoverCellOriginalBounds.height();

		View belowView = getViewForItemId(belowItemId);
		View aboveView = getViewForItemId(aboveItemId);
		boolean isBelow = belowView != null && hoverBottom > belowView.getTop() + belowView.getHeight() / 2;
		boolean isAbove = aboveView != null && hoverTop < aboveView.getTop() + aboveView.getHeight() / 2;
		if (!isBelow && !isAbove) {
			return;
		}
		int from = getPositionForItemId(draggedItemId);
		int to = getPositionForItemId(isBelow ? belowItemId : aboveItemId);
		if (from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
			updateNeighborIds(draggedItemId);
			return;
		}
		Collections.swap(items, from, to);
		if (getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}
		// the row moved by one place: the next swap is measured from here
		totalOffset += deltaY;
		downY = lastEventY;
		updateNeighborIds(draggedItemId);
	}

	private void handleAutoScroll() {
		int offset = computeVerticalScrollOffset();
		int extent = computeVerticalScrollExtent();
		int range = computeVerticalScrollRange();
		if (hoverCellBounds.top <= 0 && offset > 0) {
			autoScrollActive = true;
			smoothScrollBy(-autoScrollStep, 0);
		} else if (hoverCellBounds.bottom >= getHeight() && offset + extent < range) {
			autoScrollActive = true;
			smoothScrollBy(autoScrollStep, 0);
		} else {
			autoScrollActive = false;
		}
	}

	/**
	 * Called when a scroll step ended while a row is still lifted at an edge.
	 */
	final void continueAutoScroll() {
		updateDraggedItemPosition();
		handleAutoScroll();
	}

	private View findActionAt(float rawX, float rawY) {
		if (actionsView == null || actionsView.getVisibility() != View.VISIBLE || rawX < 0 || rawY < 0) {
			return null;
		}
		int[] location = new int[2];
		for (int i = 0; i < actionsView.getChildCount(); i++) {
			View child = actionsView.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			child.getLocationOnScreen(location);
			if (rawX >= location[0] && rawX < location[0] + child.getWidth()
					&& rawY >= location[1] && rawY < location[1] + child.getHeight()) {
				return child;
			}
		}
		return null;
	}

	private void updateActiveAction(float rawX, float rawY) {
		View action = findActionAt(rawX, rawY);
		if (action != activeAction) {
			if (activeAction != null && dragCallback != null) {
				dragCallback.onItemActiveChanged(activeAction, false);
			}
			if (action != null && dragCallback != null) {
				dragCallback.onItemActiveChanged(action, true);
			}
			activeAction = action;
		}
	}

	private void finishDrag(float rawX, float rawY) {
		View action = findActionAt(rawX, rawY);
		if (activeAction != null && dragCallback != null) {
			dragCallback.onItemActiveChanged(activeAction, false);
		}
		activeAction = null;
		if (action != null && dragCallback != null) {
			dragCallback.onItemMoved(action, getPositionForItemId(draggedItemId));
		}
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			// the drop is completed once the list has come to rest
			dropPending = true;
			return;
		}
		completeDrop();
	}

	/**
	 * Puts the lifted row back into the list and ends the drag.
	 */
	final void completeDrop() {
		dropPending = false;
		dragging = false;
		autoScrollActive = false;
		draggedItemId = -1L;
		aboveItemId = -1L;
		belowItemId = -1L;
		hoverCell = null;
		totalOffset = 0;
		if (actionsView != null) {
			actionsView.setVisibility(View.GONE);
		}
		if (getAdapter() instanceof StableArrayAdapter) {
			((StableArrayAdapter<?>) getAdapter()).rebuildIds();
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		invalidate();
		if (dragEndListener != null) {
			dragEndListener.onDragEnd();
		}
	}
}
