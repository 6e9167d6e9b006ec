/*
 * Builds an alert dialog that offers ChoiceItem actions. Several items become a tappable list, and
 * one item becomes a message with a confirm button. Every variant gets a cancel button, and the
 * caller creates and shows the dialog from the returned builder.
 */
package app.storage;

import android.app.AlertDialog;
import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.util.ArrayList;

public final class ChoiceDialogBuilder
{
	public static AlertDialog.Builder createChoiceDialog(Context context, ArrayList<ChoiceItem> items)
	{
		final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		final int count = items.size();

		// With no items, only the cancel button is added.
		if (count > 1) {
			final CharSequence[] labels = new CharSequence[count];

			for (int i = 0; i < count; i++)
			{
				labels[i] = items.get(i).title;
			}

			dialog.setItems(labels, new ChoiceClickListener2(items));
		} else if (count == 1) {
			// The single item supplies both the message, through getLabel, and the confirm button
			// text.
			dialog.setMessage(items.get(0).getLabel());
			dialog.setPositiveButton(items.get(0).title, items.get(0));
		}

		dialog.setNegativeButton(R.string.cancel, null);
		return dialog;
	}
}
