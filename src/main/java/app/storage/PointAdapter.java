/*
 * Adapts a cursor of search results to list rows for an autocomplete field. Each row is turned
 * into a fiPoint, drawn with an icon from one shared PointIconFactory, and written as styled text
 * into a reused SpannableStringBuilder. Filtering calls searchByName on the PointDatabase instance
 * for constraints of three or more characters and returns null for shorter ones. toPoint only
 * understands rows whose first column starts with db_, so subclasses use their own mapping when it
 * returns null.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPOIPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;

public class PointAdapter extends CursorAdapter {
	private final PointDatabase stationSource;
	private final PointIconFactory poiRenderer;
	private final SpannableStringBuilder spannable = new SpannableStringBuilder();
	private final LayoutInflater inflater;
	private final int iconSize;
	private final Rect iconBounds;

	/**
	 * Returns null instead of a text form of the row; SearchRow's item click handler sets the
	 * field's text from the chosen point.
	 */
	@Override  public CharSequence convertToString(Cursor cursor) {
		return null;
	}

	public PointAdapter(Context context) {
		super(context, null);
		poiRenderer = new PointIconFactory(context);
		stationSource = PointDatabase.getInstance();
		inflater = LayoutInflater.from(context);
		// Icons are 30 dp square; for example, at density 2.0 this gives 60 px bounds.
		iconSize = (int) (30F * context
				.getResources().getDisplayMetrics().density);
		iconBounds = new Rect(0, 0, iconSize, iconSize);
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.row_point, parent, false);
		bindView(view, context, cursor);
		return view;
	}

	/**
	 * Left empty, so content changes do not trigger the automatic requery that CursorAdapter would
	 * otherwise run.
	 */
	@Override
	protected void onContentChanged() {
	}

	public void bindView(View view, Context context, Cursor cursor) {
		fiPoint dataSet = toPoint(cursor);
		TextView discoveredNumber = (TextView) view.findViewById(R.id.tv_content);
		// The shared factory is reset before each row, so settings from the previous row's point
		// do not carry into this icon.
		PointIconFactory factory = poiRenderer;
		factory.reset();
		factory.applyPoint(dataSet);
		MapIconStyler.applyIconStyle(factory, 0);
		factory.setSize(iconSize);
		Drawable icon = factory.getIcon();
		icon.setBounds(iconBounds);
		discoveredNumber.setCompoundDrawables(icon, null, null, null);
		// The single spannable is cleaned and refilled on every bind rather than a new builder
		// being allocated per row.
		SpannableStringBuilder text = SpanStyles2.toCleanBuilder(spannable);
		PointSpanFormatter.appendPoint(text, dataSet);
		discoveredNumber.setText(text);
	}

	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		return constraint != null && constraint.length() >= 3 ? stationSource
				.searchByName(constraint.toString()) : null;
	}

	public fiPoint toPoint(Cursor cursor) {
		fiPoint result = null;
		String testParam = cursor.getString(0);
		// only rows from the local point database are converted here
		if (testParam.startsWith("db_")) {
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			// Types 0 and 5 become station points that carry the numeric id column; type 2 becomes
			// a POI point; any other type leaves result null.
			switch (type) {
				case 0:
				case 5:
					String id = cursor.getString(cursor.getColumnIndex("point_id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String region = cursor.getString(cursor.getColumnIndex("region"));
					int rawId = cursor.getInt(cursor.getColumnIndex("id"));
					result = new fiSQLiteStationPoint(id,
							type, name, region, null, rawId, -1, -1, -1, -1);
					break;
				case 2:
					id = cursor.getString(cursor.getColumnIndex("point_id"));
					name = cursor.getString(cursor.getColumnIndex("name"));
					region = cursor.getString(cursor.getColumnIndex("region"));
					result = new fiPOIPoint(id, name, region, null);
					break;
			}
			if (result != null) {
				// The layer column is optional; when it is absent the label is set to null.
				int column = cursor.getColumnIndex("layer");
				String layer = column != -1 ? cursor.getString(column) : null;
				result.setLabel(layer);
			}
		}
		return result;
	}

	public final void setResultSignal(ResultSignal<Object> busySignal) {
		poiRenderer.addObserver(busySignal);
	}
}
