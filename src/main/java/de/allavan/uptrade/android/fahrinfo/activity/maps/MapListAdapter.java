package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.ManifestResource;
import de.allavan.uptrade.android.fahrinfo.foundation.fiMap;

import app.storage.AdjustmentException;
import app.storage.LogUtil;
import app.storage.ResourceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Generates the layout views shown in the list of maps
 *
 */
public class MapListAdapter extends ArrayAdapter<fiMap>
{
	private static final String TAG = MapListAdapter.class.getSimpleName();
	private DateFormat dateFormat;
	private int layoutRes;

	/**
	 * Creates an adapter for the list of maps
	 * 
	 * @param context
	 *            The context to use
	 * @param locations
	 *            the maps to show
	 */
	public MapListAdapter(final Context context, final List<fiMap> locations)
	{
		super(context, R.layout.row_map, locations);
		
		this.dateFormat = SimpleDateFormat.getDateInstance();
		this.layoutRes = R.layout.row_map;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent)
	{
		View rowView = convertView;

		// reuse views
		if (rowView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent. The rows are reused through convertView.
			rowView = inflater.inflate(this.layoutRes, null, true);

		}

		// pointer to views
		final ImageView thumbnail = (ImageView) rowView
				.findViewById(R.id.img_thumb);
		final TextView tv_header = (TextView) rowView
				.findViewById(R.id.tv_header);
		final TextView tv_loaded = (TextView) rowView
				.findViewById(R.id.tv_downloaded);
		final TextView tv_valid = (TextView) rowView.findViewById(R.id.tv_valid);
		final TextView tv_copyright = (TextView) rowView
				.findViewById(R.id.tv_copyright);

		// map entry
		final fiMap map = getItem(position);

		// get resource information from the manager
		final ResourceManager rm = ResourceManager.getInstance();
		// Stays -1 and shows "?" if the resource lookup fails. In that case available stays false,
		// so the row reads "not downloaded".
		int fileSize = -1;
		boolean available = false;

		try
		{
			final ManifestResource resource = rm
					.getEntry(map.getMapManifestPath());

			available = rm.isEntryAvailable(resource);

			// get file size in kB
			fileSize = resource.getSize() / 1024;
		}
		catch (AdjustmentException e)
		{
			// A failed lookup only logs. The row is still drawn with a fallback size and the
			// not-downloaded state.
			LogUtil.warn(MapListAdapter.TAG, e);
		}

		// get the thumbnail as a bitmap
		final Bitmap thumb = rm.loadBitmap(map.getThumbnailManifestPath());

		// use thumbnail if possible
		if(thumb != null)
		{
			// Falls back to the built-in icon when no thumbnail loads.
			thumbnail.setImageBitmap(thumb);
		}
		else
		{
			thumbnail.setImageResource(R.drawable.icon_maps_no_thumb);
		}

		// set title
		tv_header.setText(map.getName());

		// set valid date
		tv_valid.setText(getContext().getString(R.string.Maps_label_validfrom,
				dateFormat.format(map.getValidDate())));

		// set copyright and issuer
		tv_copyright.setText(getContext().getString(R.string.Maps_label_issuer)
				+ map.getIssuer());

		// set download info
		int txt;
		int color;
		if (available)
		{
			txt = R.string.Maps_label_downloaded;
			color = getContext().getResources().getColor(R.color.maps_downloaded);
		}
		else
		{
			txt = R.string.Maps_label_notdownloaded;
			color = getContext().getResources().getColor(R.color.maps_not_downloaded);
		}

		// Integer kB rounds down: 1536 bytes gives 1, and under 1024 gives 0. The format receives
		// either "?" or an Integer.
		tv_loaded.setText(String.format(getContext().getString(txt)
				// if the size is unknown, show a question mark, otherwise the file size
				, fileSize < 0 ? "?" : fileSize));
		tv_loaded.setTextColor(color);
		
		return rowView;
	}
}
