/*
 * Holds the views of one bike row and handles its optional rent button. A click fetches the
 * vehicle at the row's current position from the adapter and shows a yes/cancel dialog whose
 * message is a provider-specific string formatted with the vehicle name. On yes, the dialog hands
 * the vehicle to RentConfirmListener.
 */
package app.storage;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmBikeVehicle;

public final class BikeViewHolder implements View.OnClickListener {
    /** The row position. */
    int position;

    /** The icon. */
    final ImageView icon;

    /** The content view for bike name. */
    final TextView content;

    private BikeAdapter adapter;

    public BikeViewHolder(BikeAdapter adapter, View view) {
        this.adapter = adapter;
        icon = (ImageView)view.findViewById(R.id.img_icon);
        content = (TextView)view.findViewById(R.id.tv_content);
        final View rentButton = view.findViewById(R.id.btn_rent);
        // Layouts without a rent button are allowed; the button's visibility comes from the
        // adapter's flag at the time this holder is created.
        if (rentButton != null) {
            rentButton.setVisibility(adapter.rentVisible ? View.VISIBLE : View.GONE);
            rentButton.setOnClickListener(this);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.btn_rent) {
            final BikeAdapter bikeAdapter = adapter;
            // position is rewritten by BikeAdapter.getView on each bind, so this is the vehicle
            // currently shown in the row.
            final kmBikeVehicle vehicle = (kmBikeVehicle)adapter.getItem(position);
            final Product provider = vehicle.getProvider();
            // Ask for confirmation before renting
            final AlertDialog.Builder builder = new AlertDialog.Builder(bikeAdapter.getContext())
                   .setNegativeButton(R.string.cancel, null)
                   .setPositiveButton(R.string.yes, new RentConfirmListener(bikeAdapter, vehicle));
            final String providerName = (provider != null ? provider.getName() : null);
            final int textId = ResourceLookup.findResourceIdMin(bikeAdapter.getContext(), "string", 1,
                   new CharSequence[]{"bikestation_rent_msg", providerName});
            builder.setMessage(bikeAdapter.getContext().getString(textId, vehicle.getName()));
            builder.show();
        }
    }
}
