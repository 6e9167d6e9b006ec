/*
 * Shows a multi-choice dialog for a list setting and writes the chosen option values back to the
 * item. The dialog reads and toggles pending, and the positive button commits pending into
 * selected and into the item. Cancel, or a fresh showDialog, copies selected back over pending, so
 * toggles that were never confirmed are dropped.
 */
package app.storage;

import android.content.Context;
import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select dialog row: selected mirrors the item's stored list, and pending holds the
 * dialog's toggles until the positive button copies them back.
 */
public final class MultiChoiceAdjustment extends ChoiceDialogItem {

	private String[] labels;

	/** Stores the selected value. */
	private boolean[] selected;

	/** Stores the not yet confirmed value. */
	private boolean[] pending;

	public MultiChoiceAdjustment(Context context, ListAdjustmentItem item) {
		super(context, item);
		// All three arrays are sized to the options, so option i, labels[i], selected[i] and
		// pending[i] always line up.
		ListAdjustmentItem lai = (ListAdjustmentItem) getItem();
		AdjustmentOption[] options = lai.getOptions();
		int length = options.length;
		this.labels = new String[length];
		this.selected = new boolean[length];
		this.pending = new boolean[length];
		List<String> values = lai.getListValue();
		int index = 0;
		for (AdjustmentOption option : options) {
			String value = option.value;
			labels[index] = option.label;
			selected[index] = values.contains(value);
			index++;
		}
		copyArray(selected, pending);
	}

	@Override
	protected final boolean isChecked(int index) {
		// The dialog shows the unconfirmed toggles, not the stored selection.
		return pending[index];
	}

	@Override
	public final CharSequence getSummary() {
		ListAdjustmentItem lai = (ListAdjustmentItem) getItem();
		List<String> values = lai.getListValue();
		AdjustmentOption[] options = lai.getOptions();
		// Re-reads the stored list, so selected and pending are both reset to it whenever the
		// summary is built.
		int index = 0;
		for (AdjustmentOption option : options) {
			String value = option.value;
			selected[index] = values.contains(value);
			index++;
		}
		copyArray(selected, pending);
		StringBuilder sb = new StringBuilder();
		int i, length = selected.length;
		int count = 0;
		for (i = 0; i < length; i++) {
			if (selected[i]) {
				if (count > 0) {
					sb.append(", ");
				} else {
					sb.append(getContext().getString(R.string.Settings_label_selected)).append(' ');
				}
				sb.append(labels[i]);
				count++;
			}
		}
		// Example: options A, B, C with stored values [A, C] give the selected label, a space,
		// then "A, C"; with nothing selected the empty-selection string is returned.
		return (count > 0 ? sb : getContext().getString(R.string.no_itm_selected));
	}

	@Override
	protected final void showDialog() {
		copyArray(selected, pending);
		super.showDialog();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_NEGATIVE: {
				onCancel(dialog);
				break;
			}
			case DialogInterface.BUTTON_POSITIVE: {
				boolean[] from = pending;
				List<String> newSelection = new ArrayList<String>();
				boolean[] to = selected;
				copyArray(from, to);
				// Values are collected in option order, not in the order they were toggled.
				for (int i = 0; i < to.length; i++) {
					if (to[i]) {
						newSelection.add(((ListAdjustmentItem)getItem()).getOptions()[i].value);
					}
				}
				((ListAdjustmentItem)getItem()).setValue(newSelection);
				break;
			}
			default: {
				// Any other which is the index of the toggled option and flips its pending flag.
				pending[which] = !pending[which];
				break;
			}
		}
	}

	private static void copyArray(final boolean[] from, final boolean[] to) {
		// Copies from.length entries, so the target must be at least as long; all three arrays
		// share the options' length.
		System.arraycopy(from, 0, to, 0, from.length);
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		copyArray(selected, pending);
	}

	@Override
	protected final int getRowLayout() {
		return R.layout.row_adjustmentchoice_multi;
	}

	@Override
	protected final boolean isMultiChoice() {
		return true;
	}

	@Override
	protected final void setChecked(int index, boolean value) {
		pending[index] = value;
	}
}
