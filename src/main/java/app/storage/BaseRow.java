/*
 * Base for a menu row that binds to one child view of a layout by resource id and tracks a
 * three-level state: inactive, enabled or focussed. Changing the state moves Android focus on the
 * row's focus view, then reports the row and its new state to the SearchMenuController through
 * onStateChanged. Menu actions go to the same controller. setCallbacks must come before setState,
 * getContext and sendMenuAction, because these call the controller directly. Subclasses extend
 * onBind and onUnbind to take and release their own views.
 */
package app.storage;

import android.content.Context;
import android.view.View;

public class BaseRow {
	static final int STATE_INACTIVE = 0, STATE_ENABLED = 1, STATE_FOCUSSED = 2;

	private final int resId;
	private View view;
	private SearchMenuController callbacks;
	private BaseRow parent = null;
	private int state = BaseRow.STATE_INACTIVE;

	public BaseRow(int resId) {
		this.resId = resId;
	}

	public final void setCallbacks(SearchMenuController callbacks) {
		this.callbacks = callbacks;
	}

	public final boolean isBound() {
		return view != null;
	}

	public final View getView() {
		return view;
	}

	public final int getResId() {
		return resId;
	}

	protected final SearchMenuController getCallbacks() {
		return callbacks;
	}

	public final void setParent(BaseRow parent) {
		this.parent = parent;
	}

	public final void notifyParent() {
		// Pushes this row's active state up to the parent. A parent whose hasFocus is true (for a
		// SearchRow, one that is locating) is set to enabled instead. An inactive row sends
		// nothing.
		if (parent != null && state != STATE_INACTIVE)
			parent.setState(parent.hasFocus() ? BaseRow.STATE_ENABLED
					: state);
	}

	protected View getFocusView() {
		return view;
	}

	public final boolean hasState() {
		return state != STATE_INACTIVE;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		// Setting the same state again does nothing, so onStateChanged fires only on a real
		// change.
		if (this.state != state) {
			this.state = state;
			View focusView = getFocusView();
			if (focusView != null)
				switch (state) {
					case STATE_INACTIVE:
						focusView.clearFocus();
						break;
					case STATE_ENABLED:
						focusView.clearFocus();
						break;
					case STATE_FOCUSSED:
						focusView.requestFocus();
						break;
				}
			onStateChanged(state);
		}
	}

	public final Context getContext() {
		return callbacks.getContext();
	}
	protected void onStateChanged(int state) {
		callbacks.selectItem(this, state);
	}

	protected final void sendMenuAction(int action) {
		callbacks.handleMenuAction(action);
	}

	public final void bind(View parentView) {
		// The row's view is looked up by resId inside parentView; a layout without it fails at
		// once with a RuntimeException.
		View view = parentView.findViewById(resId);
		if (view == null)
			throw new RuntimeException("view not found");
		onBind(view);
	}

    protected void onBind(View view) {
		this.view = view;
	}

	public final void unbind(View parentView) {
		View view = parentView.findViewById(resId);
		if (view != null)
            onUnbind(view, view == this.view);
	}

	protected void onUnbind(View view, boolean isMainView) {
		if (isMainView)
			this.view = null;
	}

	public void onSearchingChanged(boolean isSearching) {
	}

	public boolean hasFocus() {
		return false;
	}

}
