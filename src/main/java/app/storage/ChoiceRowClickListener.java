/*
 * Click handler for one row of a choice dialog. It updates both the dialog's ListView check state
 * and the owner's stored choice for that position. The parent passed in must be a ListView.
 */
package app.storage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

final class ChoiceRowClickListener implements View.OnClickListener {
	private ChoiceAdapter adapter;
	private boolean multiChoice;
	private ViewGroup parent;
	private int position;

	ChoiceRowClickListener(ChoiceAdapter adapter, boolean isMultiChoice, ViewGroup parent, int position) {
		this.adapter = adapter;
		this.multiChoice = isMultiChoice;
		this.parent = parent;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// Multi choice flips the current check, read from the ListView, not from the owner.
		if (this.multiChoice) {
			// Toggle item
			boolean isChecked = ((ListView)this.parent).isItemChecked(this.position);
			((ListView)this.parent).setItemChecked(this.position, !isChecked);
			
			this.adapter.owner.setChecked(this.position, !isChecked);
		} else {
			// Single choice only ever checks. Tapping an already checked option leaves it checked.
			this.adapter.owner.setChecked(this.position, true);
			((ListView)parent).setItemChecked(this.position, true);
		}
	}
}
