package app.storage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the postal addresses of the device's contacts, for the point search.
 */
public final class ContactUris {

	/** The columns ContactSearchAdapter reads; _id comes first. */
	private static final String[] PROJECTION = {StructuredPostal._ID, StructuredPostal.CITY,
			StructuredPostal.CONTACT_ID, StructuredPostal.DISPLAY_NAME, StructuredPostal.STREET};

	private final ContentResolver resolver;

	public ContactUris(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * Addresses of contacts whose name contains the query. When a postcode range (both bounds
	 * above 0) or regions are given, an address must lie in the range or in one of the regions
	 * (lower case city names).
	 */
	public Cursor searchContacts(String query, int maxZipCode, int minZipCode, List<String> regions) {
		final StringBuilder selection = new StringBuilder(StructuredPostal.DISPLAY_NAME + " LIKE ?");
		final List<String> args = new ArrayList<String>();
		args.add("%" + query + "%");

		final List<String> areas = new ArrayList<String>(2);
		if (minZipCode > 0 && maxZipCode > 0) {
			areas.add("CAST(" + StructuredPostal.POSTCODE + " AS INTEGER) BETWEEN ? AND ?");
			args.add(Integer.toString(minZipCode));
			args.add(Integer.toString(maxZipCode));
		}
		if (regions != null && !regions.isEmpty()) {
			final StringBuilder in = new StringBuilder("LOWER(" + StructuredPostal.CITY + ") IN (");
			for (int i = 0; i < regions.size(); i++) {
				in.append(i == 0 ? "?" : ",?");
				args.add(regions.get(i));
			}
			areas.add(in.append(")").toString());
		}
		if (!areas.isEmpty()) {
			selection.append(" AND (");
			for (int i = 0; i < areas.size(); i++) {
				selection.append(i == 0 ? "" : " OR ").append(areas.get(i));
			}
			selection.append(")");
		}
		return resolver.query(StructuredPostal.CONTENT_URI, PROJECTION, selection.toString(),
				args.toArray(new String[args.size()]), StructuredPostal.DISPLAY_NAME);
	}

	/**
	 * @return the photo of the contact with this id, or null when the value is no contact id
	 */
	public static Uri forContact(String contactId) {
		if (contactId == null || !contactId.matches("\\d+")) {
			return null;
		}
		final Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
				Long.parseLong(contactId));
		return Uri.withAppendedPath(contact, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
	}
}
