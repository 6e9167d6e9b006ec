/*
 * Fills list rows for bike vehicles: each row shows a provider-specific text built around the
 * vehicle name and, when enabled, the provider's icon. Rows are recycled through a BikeViewHolder
 * stored as the view tag. The holder remembers the row position so its rent button can look the
 * vehicle up again and ask for confirmation. Through RentConfirmListener it then calls
 * confirmRent, which opens the provider's booking with the bike name filled in. The icon of the
 * most recently loaded provider is cached in the adapter.
 */
package app.storage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmBikeVehicle;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmPointInformation;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

import java.util.List;

/**
 * Cycle station adapter.
 */
public class BikeAdapter extends ArrayAdapter<kmVehicle> {
	private static final String TAG = BikeAdapter.class.getSimpleName();

	/**
	 * Read by BikeViewHolder only in its constructor, so it must be set before rows are inflated;
	 * recycled rows keep the value they were created with.
	 */
	boolean rentVisible = false;
	private boolean iconVisible = false;
	private final int layoutRes;
	/**
	 * Single-entry cache holding the icon for cachedIconProvider; rows that alternate between
	 * providers reload the bitmap on each switch.
	 */
	private Drawable cachedIcon;
	private String cachedIconProvider;

	public BikeAdapter(Context context, List<kmVehicle> vehicles) {
		super(context, 0, vehicles);
		layoutRes = R.layout.row_bike;
	}

	public final void setRentVisible(boolean rentVisible) {
	    this.rentVisible = rentVisible;
	}

	public final void setIconVisible(boolean iconVisible) {
	    this.iconVisible = iconVisible;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BikeViewHolder holder;
		final Object tag = (convertView != null ? convertView.getTag() : null);
		if (tag instanceof BikeViewHolder) {
			holder = (BikeViewHolder)tag;
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
			holder = new BikeViewHolder(this, convertView);
			convertView.setTag(holder);
		}

		// update the data
		final kmBikeVehicle vehicle = (kmBikeVehicle)getItem(position);
		// Every item must be a kmBikeVehicle for the cast to hold. The position is stored on every
		// bind because a recycled holder serves many positions, and its rent click reads this
		// value.
		holder.position = position;

		// lookup the text pattern from the vehicle's provider
		final Product provider = vehicle.getProvider();
		final String providerName = (provider == null ? null : provider.getName());
		final int textId = ResourceLookup.findResourceIdMin(getContext(), "string", 1,
			new CharSequence[]{"bikestation_vehicle_row", providerName});
		// ...and apply it to the vehicle name
		holder.content.setText(getContext().getString(textId, vehicle.getName()));

		// update the icon (for multi-provider)
        Drawable drawable = (TextUtils.equals(providerName, cachedIconProvider) ? cachedIcon : null);
		if (iconVisible) {
		    // icon name is equal to provider name, with an additional "icons/" prefix
		    if (drawable == null) {
		        drawable = new BitmapDrawable(getContext().getResources(),
		            ResourceManager.getInstance().loadBitmap("icons/" + providerName + '/' + providerName));
		        cachedIcon = drawable;
		        cachedIconProvider = providerName;
		    }
			holder.icon.setImageDrawable(drawable);
		}
		holder.icon.setVisibility(iconVisible ? View.VISIBLE : View.GONE);

		return convertView;
	}

	/**
	 * Opens the provider's booking for the given vehicle.
	 *
	 * @param vehicle the selected vehicle
	 */
	protected final void confirmRent(final kmBikeVehicle vehicle) {
		final String provider = kmPointInformation.getProviderName(vehicle.getProviderCode());
		try {
            SchemaUriProvider.fromSettings(provider).replaceInUrl("\\{bikeName\\}", vehicle.getName()).openOrPromptInstall(getContext());
        } catch (FeedbackException e) {
            LogUtil.warn(TAG, e);
        }
	}
}
