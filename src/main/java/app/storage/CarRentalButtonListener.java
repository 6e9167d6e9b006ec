/*
 * Forwards clicks on the car-rental choose button to the owning view's onChooseClicked.
 */
package app.storage;

import android.view.View;

final class CarRentalButtonListener implements View.OnClickListener {

	private CarRentalMapItemView owner;
	
	CarRentalButtonListener(CarRentalMapItemView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.onChooseClicked();
	}
	
}
