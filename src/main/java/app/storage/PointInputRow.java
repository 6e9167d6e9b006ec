package app.storage;

import android.view.View;

/**
 * A search row as the departure monitor drives it: it names its label and hint by type, takes
 * the screen that asks for permissions as host, and tells its row listener about every text
 * change.
 */
public abstract class PointInputRow extends SearchRow {

	private PointInputRow rowListener;

	public PointInputRow(int resId, int rowType, boolean showImeAction) {
		super(resId, rowType, showImeAction);
	}

	/**
	 * The listener's onTextChanged is called on every change of the row's text or point.
	 */
	public final void setRowListener(PointInputRow listener) {
		this.rowListener = listener;
	}

	/**
	 * Called on the row listener after the text or point of a row changed.
	 */
	public void onTextChanged(CharSequence text) {
	}

	@Override
	public void onTextUpdated(CharSequence text) {
		super.onTextUpdated(text);
		if (rowListener != null) {
			rowListener.onTextChanged(text);
		}
	}

	/**
	 * The type names the label and hint resources ("searchrow_label_" + type).
	 */
	public final void setType(String type) {
		setHint(type);
	}

	public final void setHost(TabbedFragment host) {
		setActivity(host);
	}

	public final void setMode(int mode) {
		setState(mode);
	}

	/**
	 * Attaches the current point adapter to the input field again.
	 */
	public final void refresh() {
		attachAdapter();
	}

	public final View getInputView() {
		return getFocusView();
	}

	public final void clear() {
		clearText();
	}

	public final boolean hasInput() {
		return getText().length() > 0;
	}

	public final void requestLocation() {
		startLocating();
	}
}
