/*
 * Two-state row over a string adjustment. Option 0 counts as off and option 1 as on, and a click
 * switches the value between them. With fewer than two options, a click re-sets the current value
 * if it matches an option, and otherwise does nothing.
 */
package app.storage;

import android.content.Context;
import android.view.View;

public class ToggleItem extends AdjustmentRow {
	private static final String TAG = ToggleItem.class.getSimpleName();

	private int offIndex;
	private int onIndex;

	public ToggleItem(Context context, StringAdjustmentItem item) {
		super(context, item);

		AdjustmentOption options[] = item.getOptions();
		// -1 marks a missing option. For example, one option gives offIndex 0 and onIndex -1.
		this.offIndex = options.length > 0 ? 0 : -1;
		this.onIndex = options.length > 1 ? 1 : -1;
	}
	
	/**
	 * True only when an on option exists and the current value equals it. Any other value reads as
	 * off.
	 */
	private boolean isSecondSelected() {
		StringAdjustmentItem item = (StringAdjustmentItem) getItem();
		AdjustmentOption options[] = item.getOptions();
		return this.onIndex >= 0 && this.onIndex < options.length ? item.getValueString().equals(options[this.onIndex].value) : false;
	}

	@Override
	public final CharSequence getSummary() {
		return null;
	}

	@Override
	protected final int getCheckState() {
		// 2: selected, 1: unselected
		return isSecondSelected() ? 2 : 1;
	}

	@Override
	public void onClick(View v) {
		// Get old values
		StringAdjustmentItem item = (StringAdjustmentItem) getItem();
		final boolean isOldOnSelected = isSecondSelected();
		
		// Get new value
		boolean isNewOnSelected = !isOldOnSelected;
		
		
		StringAdjustmentItem adjustment = (StringAdjustmentItem) getItem();
		AdjustmentOption options[] = adjustment.getOptions();

		AdjustmentOption newOption;
		// Fewer than two options: the current value is set again unchanged, which still notifies
		// observers.
		if (this.onIndex == -1 || this.offIndex == -1) {
			int oldIndex = adjustment.indexOf(adjustment.getValueString());
			newOption = oldIndex < 0 ? null : options[oldIndex]; 
		} else {
			// Toggle between on and off
			int newIndex = isNewOnSelected ? this.onIndex : this.offIndex;
			newOption = options[newIndex];
		}
		
		if (newOption == null) {
			return;
		}
		item.setValue(newOption.value);
	}
}
