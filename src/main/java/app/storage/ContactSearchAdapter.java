/*
 * Adds device contacts to the point search. For queries of three or more characters, it runs the
 * PointAdapter station query, then asks ContactUris for contacts filtered by a zip range and
 * regions from the "contactsearch" preferences. Both results are merged into one cursor, with
 * contacts first. toPoint lets PointAdapter convert database rows first and builds a contact point
 * from the contact columns for anything else.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;

import de.allavan.uptrade.android.fahrinfo.foundation.ContactPointBuilder;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ContactSearchAdapter extends PointAdapter {
	private static final String TAG = ContactSearchAdapter.class
			.getSimpleName();
	private ContactUris repository;
	private int minZipCode = 0;
	private int maxZipCode = 0;
	private List<String> regions = null;

	public ContactSearchAdapter(Context context) {
		super(context);
		// Each preference is read on its own. A FeedbackException leaves that value at its
		// default: 0 for the zip bounds, null for regions.
		try {
			minZipCode = (Integer) PreferenceStore.getInstance().getValue("contactsearch",
					"minZipCode");
		} catch (FeedbackException e) {
		}
		try {
			maxZipCode = (Integer) PreferenceStore.getInstance().getValue("contactsearch",
					"maxZipCode");
		} catch (FeedbackException e) {
		}
		try {
			regions = (List) PreferenceStore.getInstance().getValue("contactsearch", "regions");
		} catch (FeedbackException e) {
		}
		if (regions == null)
			regions = new ArrayList<String>(0);
		// Regions are rewritten in place in lower case; remove followed by add through the list
		// iterator replaces the current element without breaking the iteration.
		ListIterator<String> iterator = regions.listIterator();
		while (iterator.hasNext()) {
			String region = iterator.next();
			iterator.remove();
			iterator.add(region.toLowerCase());
		}

		repository = new ContactUris(context.getContentResolver());
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor result = null;
		if (constraint != null && constraint.length() >= 3) {
			result = super.runQueryOnBackgroundThread(constraint);
			try {
				Cursor cursor = repository.searchContacts(constraint.toString(),
						maxZipCode, minZipCode, regions);
				// The contact cursor is merged only when it has an _id column, which CursorAdapter
				// requires. On any exception the station result is returned alone.
				if (cursor != null && cursor.getColumnIndex("_id") >= 0) {
					cursor = new CombinedCursor(new Cursor[]{cursor,
							result});
					result = cursor;
				}
			} catch (Exception e) {
				LogUtil.warn(TAG, e);
			}
		}
		return result;
	}

	@Override
	public final fiPoint toPoint(Cursor cursor) {
		fiPoint result = super.toPoint(cursor);
		// A null from the base class means the row is not a station or POI row, so it is read as a
		// contact row through its data and contact columns.
		if (result == null) {
			String label = cursor.getString(cursor
					.getColumnIndex("data7"));
			String id = cursor.getString(cursor
					.getColumnIndex("contact_id"));
			String name = cursor.getString(cursor
					.getColumnIndex("display_name"));
			String geoPointInfo = cursor.getString(cursor.getColumnIndex("data4"));
			ContactPointBuilder fiGeoPointBuilder = new ContactPointBuilder();
			fiGeoPointBuilder.setId(id);
			fiGeoPointBuilder.setGeoPointInfo(geoPointInfo);
			fiGeoPointBuilder.setName(name);
			fiGeoPointBuilder.setLabel(label);
			result = fiGeoPointBuilder.build();
		}
		return result;
	}
}
