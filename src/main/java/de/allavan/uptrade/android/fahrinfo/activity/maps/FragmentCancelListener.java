/*
 * Finishes the owning map image fragment when the dialog is cancelled, which also cancels any
 * running bitmap load task.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.content.DialogInterface;

final class FragmentCancelListener implements DialogInterface.OnCancelListener {
	private MapImageFragment owner;

	FragmentCancelListener(MapImageFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.finish();
	}
}
