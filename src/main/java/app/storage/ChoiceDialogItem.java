/*
 * Base for rows whose click opens a choice dialog. The dialog builder is set up once in the
 * constructor with a ChoiceAdapter over the item's options. Each click creates a new dialog from
 * that builder, sets single or multiple choice mode, and copies the current check states into its
 * list. Subclasses supply the check state, the choice mode and the row layout.
 */
package app.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public abstract class ChoiceDialogItem extends AdjustmentRow implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
	private AlertDialog.Builder dialogBuilder;
	
	public ChoiceDialogItem(Context context, AdjustmentItem item) {
		super(context, item);
		// getRowLayout is called from this constructor, before subclass fields are set, so
		// implementations must return a value that does not depend on them.
		this.dialogBuilder = new AlertDialog.Builder(getContext()) 
		.setTitle(getItem().getTitle())
		.setCancelable(true)
		.setOnCancelListener(this)
		.setPositiveButton(getContext().getString(R.string.ok), this)
		.setNegativeButton(getContext().getString(R.string.cancel), this).setAdapter(
				new ChoiceAdapter(this, getContext(), getRowLayout(), getItem().getOptions()), null);
	}

	protected void showDialog() {
		AlertDialog dialog = this.dialogBuilder.create();
		ListView listView = dialog.getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(isMultiChoice() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		dialog.show();
		
		AdjustmentOption options[] = getItem().getOptions();
		for (int i = 0; i < options.length; i++) {
			boolean isChecked = isChecked(i);

			// In single mode only the checked index is set, which leaves the list's single
			// selection alone. In multi mode every index is set, so unchecked options are cleared
			// too.
			if (isChecked || isMultiChoice()) {
				listView.setItemChecked(i, isChecked);
			}
		}
	}
	
	protected abstract void setChecked(int index, boolean isChecked);
	protected abstract boolean isChecked(int index);
	protected abstract boolean isMultiChoice();
	protected abstract int getRowLayout();

	@Override
	public void onClick(View v) {
		// Show dialog
		showDialog();
	}
}
