/*
 * Reads one contact's postal address, company, phone numbers, email, name and birthday from the
 * Android contacts data table into a string map keyed by form field names, and offers static
 * helpers that apply such a map to a FieldManager's form fields. readContact runs one queryData
 * call per data kind, each selecting rows by mime type and contact id and ordering them so the
 * preferred type comes first, then takes the first row, or up to two rows for phones. The map also
 * carries the contact URI under URI_KEY, which applyPhoto later reads to load the photo. Each
 * cursor is closed in a finally block, and a null cursor just leaves that kind out of the map.
 */
package de.rendavia.mticket;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import de.rendavia.mticket.model.correction.FieldReference;
import de.rendavia.mticket.view.FieldKey;
import de.rendavia.mticket.view.FieldManager;
import de.rendavia.mticket.view.LayoutFieldView;

import app.storage.LogUtils;
import app.storage.ProfileImageField;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Extract data from a specified contact.
 */
public class ContactReader {

    private static final String TAG = ContactReader.class.getSimpleName();
    /**
     * Map key for the contact URI string; qualified with the class name so it does not collide
     * with the plain field keys such as "street" or "phone".
     */
    private static String URI_KEY = ContactReader.class.getName() + ".URI";
    /**
     * Form field references that fillPhoneFromMobile looks up to see which phone fields the
     * current form offers.
     */
    private static final FieldReference PHONE_FIELD = new FieldKey(0, "customer", "phone");
    private static final FieldReference MOBILE_PHONE_FIELD = new FieldKey(0, "customer", "mobile_phone");

    private final ContentResolver mResolver;
    private final String mContactId;
    private final String mUriIdent;
    /**
     * Set by readContact to whether the address cursor holds a second row; when true, the company
     * query is skipped.
     */
    private boolean mHasMorePostalAddresses = false;

    /**
     * The contact id is the URI's last path segment, e.g. ".../contacts/42" gives "42", and it is
     * bound as the CONTACT_ID argument of every query; the full URI string is kept for the map.
     */
    public ContactReader(Uri uri, Context context) {
        mResolver = context.getContentResolver();
        mContactId = uri.getLastPathSegment();
        mUriIdent = uri.toString();
    }

    /**
     * Read the contact data and return it in a differentiated form as a map.
     */
    public final HashMap<String, String> readContact() {
        // Keys are added only for non-null columns, so a missing value means the key is absent
        // rather than mapped to null.
        final HashMap<String, String> detailMap = new HashMap<String, String>();
        Cursor cursor = null;

        // The sort expression TYPE != TYPE_HOME is 0 for home rows and 1 for the others, so
        // ascending order puts home rows first.
        try {
            // If address available, use the first one; home addresses are sorted first.
            cursor = queryData(
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                    new String[]{
                            ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                            ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                            ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                            ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY
                    },
                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE + " != " + ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Try to separate housenumber from street.
                    final String addressFull = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                    if (addressFull != null) {
                        final String address = addressFull.trim();
                        String street;
                        String houseNumber;
                        // Splits at the last space: "Main Street 12a" gives street "Main Street"
                        // and number "12a", which the pattern accepts as digits plus an optional
                        // letter.
                        int split = address.lastIndexOf(' ');
                        if (split >= 0) {
                            street = address.substring(0, split).trim();
                            houseNumber = address.substring(split + 1, address.length());
                            if (!houseNumber.matches("[0-9]+[a-zA-Z]?")) {
                                // Special case: house number with a separated letter, e.g. "12 b".
                                if (houseNumber.matches("[a-zA-Z]")) {
                                    // For "Main Street 12 b" the last token "b" is a lone letter,
                                    // so the split moves to the space before "12"; the street
                                    // becomes "Main Street" and the number "12 b". The index found
                                    // in street is reused on address, which works because street
                                    // is a prefix of address.
                                    split = street.lastIndexOf(' ');
                                    if (split >= 0) {
                                        street = street.substring(0, split).trim();
                                        houseNumber = address.substring(split + 1, address.length());
                                        // If the two trailing tokens are not digits, whitespace
                                        // and one letter, e.g. "Elm Lane b" yielding "Lane b", the
                                        // whole address stays as the street with an empty number.
                                        if (!houseNumber.matches("[0-9]+\\s+[a-zA-Z]")) {
                                            street = address;
                                            houseNumber = "";
                                        }
                                    } else {
                                        // A single word followed by a letter, e.g. "Broadway b",
                                        // has no further space, so the address is kept whole.
                                        street = address;
                                        houseNumber = "";
                                    }
                                } else {
                                    // Obviously not a housenumber.
                                    street = address;
                                    houseNumber = "";
                                }
                            }
                        } else {
                            // No space at all: the whole trimmed text is the street.
                            street = address;
                            houseNumber = "";
                        }
                        // Both keys are written whenever the STREET column is non-null,
                        // street_number possibly as an empty string; a null STREET column writes
                        // neither.
                        detailMap.put("street", street);
                        detailMap.put("street_number", houseNumber);
                    }
                    // Postcode, city and country come from the same first row as the street.
                    final String postalCode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
                    if (postalCode != null) {
                        detailMap.put("postal_code", postalCode);
                    }
                    final String city = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                    if (city != null) {
                        detailMap.put("city", city);
                    }
                    final String country = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                    if (country != null) {
                        detailMap.put("country", country);
                    }
                    // True if a second address row exists; this decides below whether the company
                    // is read.
                    mHasMorePostalAddresses = cursor.moveToNext();
                } // Else no address available.
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!mHasMorePostalAddresses) {
            // Read the company only when the contact has no further postal address.
            try {
                // With a null sort order the provider chooses the row order, and the first
                // organization row returned is used.
                cursor = queryData(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                        new String[]{ContactsContract.CommonDataKinds.Organization.COMPANY},
                        null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        final String company = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                        if (company != null) {
                            detailMap.put("company", company);
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Always read phone numbers and email.
        addPhones(detailMap);
        // The email query runs only on API level 11 or later; on older devices no email keys are
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Home addresses come first by the same sort expression; the first address is
                // stored under both "email" and "email2".
                cursor = queryData(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS},
                        ContactsContract.CommonDataKinds.Email.TYPE + " != " + ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        final String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                        if (email != null) {
                            detailMap.put("email", email);
                            detailMap.put("email2", email);
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        try {
            // Only the first structured-name row is read; prefix maps to "title", given name to
            // "first_name" and family name to "last_name".
            cursor = queryData(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    new String[]{
                            ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME
                    },
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final String title = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
                    if (title != null) {
                        detailMap.put("title", title);
                    }
                    final String firstName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
                    if (firstName != null) {
                        detailMap.put("first_name", firstName);
                    }
                    final String lastName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
                    if (lastName != null) {
                        detailMap.put("last_name", lastName);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            // Birthday events are sorted first, and only a birthday event is taken as the birthday.
            cursor = queryData(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                    new String[]{ContactsContract.CommonDataKinds.Event.START_DATE, ContactsContract.CommonDataKinds.Event.TYPE},
                    ContactsContract.CommonDataKinds.Event.TYPE + " != " + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
            if (cursor != null) {
                // Because the sort puts birthday rows first, checking the first row's TYPE is
                // enough: if it is not a birthday, the contact has none and no "birthday" key is
                // set.
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE)) == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) {
                    String birthday = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
                    if (birthday != null) {
                        birthday = formatBirthday(birthday);
                        detailMap.put("birthday", birthday);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Stored last so applyPhoto can later rebuild the URI from the returned map.
        detailMap.put(URI_KEY, mUriIdent);

        return detailMap;
    }

    /**
     * Query the data rows of the given mime type for this contact, ordered by {@code sortOrder}.
     */
    private Cursor queryData(String mimeType, String[] columns, String sortOrder) {
        // The selection binds the mime type and contact id as arguments; sortOrder becomes the
        // ORDER BY clause, which callers fill with boolean expressions so preferred types sort
        // first (false, 0, before true, 1).
        String[] args = {
                mimeType,
                mContactId,
        };
        return mResolver.query(ContactsContract.Data.CONTENT_URI, columns,
                ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = ?",
                args, sortOrder);
    }

    /**
     * Read up to 2 phone numbers from contact and add them to the map.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addPhones(final HashMap<String, String> map) {
        Cursor cursor = null;
        // TYPE NOT IN (home, mobile) is 0 for home and mobile rows, so both sort ahead of other
        // types; their order among themselves is not fixed by this clause.
        try {
            // Take up to 2 phone numbers, home and mobile numbers are sorted first.
            cursor = queryData(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                            new String[]{
                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                            } :
                            new String[]{ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.TYPE + " NOT IN (" + ContactsContract.CommonDataKinds.Phone.TYPE_HOME + ", " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE + ")");
            if (cursor != null) {
                String number;
                int type = -1;
                // moveToNext from the initial position reads the first row, and the loop stops
                // after two rows or at the end of the cursor. A row whose numbers are both null
                // still uses up one of the two passes.
                for (int i = 0; i < 2 && cursor.moveToNext(); i++) {
                    number = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Always prefer the normalized form.
                        number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
                    }
                    // Falls back to the raw number when the normalized column is null or was not
                    // queried below API 16.
                    if (number == null) {
                        number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    if (number != null) {
                        // Keeps the previous stored row's type for the same-kind check; it stays
                        // -1 until a number has been stored.
                        final int lastType = type;

                        type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        // Stop when the second number is of the same kind (mobile or not) as the first.
                        if (i > 0 && (lastType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) == (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)) {
                            break;
                        }
                        // Example: rows home then mobile give both phone and mobile_phone; rows
                        // home then work are both non-mobile, so the loop stops and only phone is
                        // set.
                        map.put(type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE ? "mobile_phone" : "phone", number);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Parses date and formats as a datetime string for the app.
     * Time of day won't be available - set to midnight.
     *
     * @param dateString Input with format yyyy-MM-dd
     * @return Output with format yyyy-MM-dd HH:mm:ss
     */
    private static String formatBirthday(final String dateString) {
        // Starts as the input so a parse failure returns the text unchanged, after logging.
        String date = dateString;
        try {
            // Locale.US keeps parsing and formatting independent of the device language.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            final Date parsed = format.parse(dateString);

            Calendar cal = Calendar.getInstance();
            cal.setTime(parsed);

            // Example: "1985-03-07" parses to midnight of that day and is written as "1985-03-07
            // 00:00:00"; %tT prints the time as HH:mm:ss.
            date = String.format(Locale.US, "%tY-%tm-%td %tT", cal, cal, cal, cal);
        } catch (ParseException e) {
            LogUtils.logMessageWithThrowable(TAG, e.getMessage(), e);
        }

        return date;
    }

    /**
     * Returns the view type of the referenced form field cast to ProfileImageField, or null when
     * the form has no such field; a field with a different view type throws ClassCastException.
     */
    public static ProfileImageField getFieldComponent(final FieldManager manager, final FieldReference fieldRef) {
        final LayoutFieldView field = manager.findField(fieldRef);
        if (field != null) {
            return (ProfileImageField) field.getViewType();
        }

        return null;
    }

    /**
     * Put the mobile number into the phone field when there is no phone number
     * and the form has no separate mobile phone field.
     */
    public static void fillPhoneFromMobile(final HashMap<String, String> map, final FieldManager manager) {
        // Reads the keys written by addPhones; a map holding a "phone" entry is left as is.
        final String phone = map.get("phone");
        final String mobilePhone = map.get("mobile_phone");
        if (phone == null && mobilePhone != null) {
            final LayoutFieldView phoneField = manager.findField(PHONE_FIELD);
            final LayoutFieldView mobilePhoneField = manager.findField(MOBILE_PHONE_FIELD);
            if (phoneField != null && mobilePhoneField == null) {
                // The value goes straight into the field's view; the map itself is not changed.
                phoneField.getViewType().setValue(mobilePhone);
            }
        }
    }

    /**
     * Load the photo of the contact stored in the map into the given field.
     */
    public static void applyPhoto(final HashMap<String, String> contactData, final FieldManager manager, final FieldReference fieldRef) {
        final LayoutFieldView picField = manager.findField(fieldRef);
        if (picField != null) {
            // The URI comes from the URI_KEY entry written by readContact; a map without it leaves
            // the field untouched.
            String contactUri = contactData.get(URI_KEY);
            final ProfileImageField picType = (ProfileImageField) picField.getViewType();
            if (contactUri != null) {
                final Uri uri = Uri.parse(contactUri);
                try {
                    picType.loadContactPhoto(uri);
                } catch (FileNotFoundException e) {
                    // Clearing contactUri marks the load as failed so the empty check below is
                    // skipped.
                    contactUri = null;
                }
                // After a successful load, a field whose isEmpty(false) still reports empty is
                // reset with clearImage.
                if (contactUri != null && picType.isEmpty(false)) {
                    picType.clearImage();
                }
            }
        }
    }

}
