/*
 * Caches the two text views and the booking button of one station vehicle row, so recycled rows
 * skip repeated view lookups.
 */
package app.storage;

import android.view.View;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public class VehicleRowHolder {
	public final TextView leftText;
	public final TextView rightText;
	public final View bookingButton;

	public VehicleRowHolder(View view) {
		leftText = (TextView)view.findViewById(R.id.tv_left);
		rightText = (TextView)view.findViewById(R.id.tv_right);
		bookingButton = view.findViewById(R.id.btn_booking);
	}
}
