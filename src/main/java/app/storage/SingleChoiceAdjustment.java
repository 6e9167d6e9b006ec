/*
 * Shows a single-choice dialog for a string setting and stores the chosen option's value in the
 * item. selectedIndex mirrors the stored value, found by matching option values and falling back
 * to the item's default. pendingIndex follows the dialog's clicks until the positive button
 * commits it.
 */
package app.storage;

import android.content.Context;
import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public class SingleChoiceAdjustment extends ChoiceDialogItem {

	private static final String LOGTAG = SingleChoiceAdjustment.class.getSimpleName();

	private String[] labels;

	/** Stores the selected value. */
	private int selectedIndex = 0;

	/** Stores the not yet confirmed value. */
	private int pendingIndex = 0;

	public SingleChoiceAdjustment(Context context, StringAdjustmentItem stringAdjustmentItem) {
		super(context, stringAdjustmentItem);
		AdjustmentOption[] options = ((StringAdjustmentItem)getItem()).getOptions();
		String[] stringItems = new String[options.length];
		for (int i = 0; i < stringItems.length; i++) {
			stringItems[i] = options[i].label;
		}
		this.labels = stringItems;
	}

	private int indexOfValue(String value) {
		AdjustmentOption[] options = ((StringAdjustmentItem)getItem()).getOptions();
		for (int i = 0, n = options.length; i < n; i++) {
			String ov = options[i].value;
			// A null value, or an option without a value, never matches, so the result is -1.
			if (ov != null && ov.equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return The index of the value of the associated item, or, if the value
	 * is not found in the item's options, the index of the default value. If
	 * neither of those is found either, -1 is returned.
	 */
	private int findCurrentIndex() {
		int currentIndex = indexOfValue(((StringAdjustmentItem)getItem()).getValueString());
		if (currentIndex < 0) {
			currentIndex = indexOfValue(((StringAdjustmentItem)getItem()).getDefaultString());
		}
		return currentIndex;
	}

	@Override
	protected final boolean isChecked(int index) {
		return index == selectedIndex;
	}

	@Override
	protected final void showDialog() {
		selectedIndex = findCurrentIndex();
		// When neither the value nor the default matches, pendingIndex keeps its last value.
		if (selectedIndex >= 0) {
			pendingIndex = selectedIndex;
		}
		super.showDialog();
	}

	@Override
	public final CharSequence getSummary() {
		int currentIndex = findCurrentIndex();
		// With no match, only the label and a trailing space are shown.
		return getContext().getResources().getString(R.string.Settings_label_selected) + " " + (currentIndex >= 0 ? labels[currentIndex] : "");
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_NEGATIVE: {
				onCancel(dialog);
				break;
			}
			case DialogInterface.BUTTON_POSITIVE: {
				selectedIndex = pendingIndex;
				((StringAdjustmentItem)getItem()).setValue(((StringAdjustmentItem)getItem()).getOptions()[selectedIndex].value);
				break;
			}
			default: {
				// Indexes outside the options are ignored, so pendingIndex stays a valid option
				// index.
				if (which >= 0 && which < ((StringAdjustmentItem)getItem()).getOptions().length) {
					pendingIndex = which;
				}
				break;
			}
		}
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		pendingIndex = selectedIndex;
	}

	@Override
	protected final int getRowLayout() {
		return R.layout.row_adjustmentchoice_single;
	}

	@Override
	protected final boolean isMultiChoice() {
		return false;
	}

	@Override
	protected final void setChecked(int index, boolean value) {
		// Unchecking does nothing; only a checked option replaces the pending index.
		if (value) {
			pendingIndex = index;
		}
	}
}
