/*
 * Fills the vehicle rows of a car sharing station popup, recycling each row through a
 * VehicleRowHolder. For kmCarstationVehicle items, the left text holds the model with the category
 * below it, and the right text holds the license plate with the fuel type below it. Secondary
 * lines are styled grey and small. Both texts are assembled in one reused SpannableStringBuilder,
 * and the booking button follows an adapter-wide flag.
 */
package app.storage;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmCarstationVehicle;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

import java.util.List;

public final class CarstationVehicleAdapter extends ArrayAdapter<kmVehicle> {
	/**
	 * Shared by every getView call and cleared before each text is built.
	 */
	private final SpannableStringBuilder textBuilder = new SpannableStringBuilder();
	/**
	 * Read on every bind, so rows pick up a change only after they are bound again, e.g. after
	 * notifyDataSetChanged.
	 */
	private boolean bookingVisible = false;
	private final int rowLayout;
	
	public CarstationVehicleAdapter(Context context, List<kmVehicle> vehicles) {
		super(context, 0, vehicles);
		rowLayout = R.layout.row_km_vehicle;
		
	}

	public final void setBookingVisible(boolean bookingVisible) {
	    this.bookingVisible = bookingVisible;
	}

	@Override
	public final long getItemId(int position) {
		// Ids are plain positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final Object tag = (convertView == null ? null : convertView.getTag());
		final View view;
		final VehicleRowHolder holder;
		if (tag instanceof VehicleRowHolder) {
			holder = (VehicleRowHolder)tag;
			view = convertView;
		} else {
			view = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
			holder = new VehicleRowHolder(view);
			view.setTag(holder);
		}

		// populate holder
		final kmVehicle vehicle = getItem(position);
	     holder.bookingButton.setVisibility(bookingVisible ? View.VISIBLE : View.GONE);
		if (vehicle instanceof kmCarstationVehicle) {
			holder.leftText.setVisibility(View.VISIBLE);
			holder.rightText.setVisibility(View.VISIBLE);
			kmCarstationVehicle carstationVehicle = (kmCarstationVehicle)vehicle;

			final SpannableStringBuilder sb = SpanStyles2.clearSpannable(textBuilder);
			sb.append(carstationVehicle.getCarModel());
			// The category text is a string resource looked up from the pattern plus the category
			// id; a null id or missing resource leaves only the model.
			final CharSequence category = lookupText("km_cantamen_category", carstationVehicle.getCarCategory());
			if (TextUtils2.isNotEmpty(category)) {
				sb.append("\n");
				final int start = sb.length();
				sb.append(category);
				SpanStyles2.applyGreySmallSpans(sb, start, sb.length());
			}

			holder.leftText.setText(sb);

			SpanStyles2.clearSpannable(sb);
			if (TextUtils2.isNotEmpty(carstationVehicle.getLicensePlate())) {
				sb.append(carstationVehicle.getLicensePlate());
			}
			final CharSequence fuelType = lookupText("km_carsharing_fueltype", carstationVehicle.getFuelType());
			if (TextUtils2.isNotEmpty(fuelType)) {
				// The line break is added only after a license plate, so a row without a plate
				// shows the fuel type alone.
				if (sb.length() > 0) sb.append("\n");
				final int start = sb.length();
				sb.append(fuelType);
				SpanStyles2.applyGreySmallSpans(sb, start, sb.length());
			}
			if (sb.length() > 0) {
				holder.rightText.setText(sb);				
			} else {
				holder.rightText.setText("");
			}
		} else {
			// Other vehicle types show no texts, only the booking button when it is enabled.
			holder.leftText.setVisibility(View.GONE);
			holder.rightText.setVisibility(View.GONE);
		}
		return view;
	}

	private CharSequence lookupText(final String pattern, final String id) {
		// Returns null when the id is null or no resource matches, which callers treat as no text.
		if (id != null) {
			final int resId = ResourceLookup.findResourceId(getContext(), "string", new CharSequence[] {pattern, id});
			if (resId != 0) {
				return getContext().getText(resId);
			}
		}
		return null;
	}
}
