package app.storage;

import android.content.Context;
import android.content.res.Resources;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.security.InvalidParameterException;

public class ResourceLookup {

	private static final String TAG = ResourceLookup.class.getSimpleName();
	
	/**
	 * Filled on first use and then shared by all later callers.
	 */
	private static String cachedPackageName = null;

	/**
	 * Get the package name that contains the res/ resources to use for resolving resource ids.
	 * <p/>
	 * The name is retrieved from the resource R.id.fahrinfo_dummy_pname_retrieval.
	 */
	public static String getResourcePackageName(Context context) {
		// Once cached, the given context is no longer used.
		if (cachedPackageName != null) {
			return cachedPackageName;
		}
		
		
		final Resources resources = context.getResources();
		// Resolving a known id gives the package that holds the resources, which getIdentifier
		// needs.
		cachedPackageName = resources.getResourcePackageName( R.id.fahrinfo_dummy_pname_retrieval );
		return cachedPackageName;
	}

	/**
	 * Finds a string resource by a concatenation of the given name parts.
	 * <pre>
	 * [argcount=4]   name_point timetable Entity Size
	 * [argcount=3]   name_point timetable Entity
	 * [argcount=2]   name_point timetable
	 * [argcount=1]   name_point
	 * </pre>
	 */
	public static String findStringResource(Context context, CharSequence... names) {
		return findStringResourceMin(context, names.length, names);
	}

	/**
	 * Finds a string resource by a concatenation of the given name parts.
	 * Names are only concatenated up the minimum argument number which has to be at least one.
	 * The indices below min are ignored.
	 */
	public static String findStringResourceMin(Context context, int min, CharSequence... names) {
		int id = findResourceIdMin(context, "string", min, names);
		// Id 0 means that no candidate exists, so null is returned.
		return id == 0 ? null : context.getString(id);
	}

	/**
	 * Finds a resource by a concatenation of the given name parts.
	 * <pre>
	 * [argcount=4]   name_point timetable Entity Size
	 * [argcount=3]   name_point timetable Entity
	 * [argcount=2]   name_point timetable
	 * [argcount=1]   name_point
	 * </pre>
	 */
	public static int findResourceId(Context context, String type, CharSequence... names) {
		return findResourceIdMin(context, type, names.length, names);
	}

	/**
	 * Finds a resource of the given type by a concatenation of the given name parts.
	 * Names are only concatenated up the minimum argument number which has to be at least one.
	 * The indices below min are ignored.
	 */
	public static int findResourceIdMin(Context context, String type, int min, CharSequence... names)
	{
		// min must lie in 1..names.length, otherwise InvalidParameterException is thrown.
		if (min <= 0) {
			throw new InvalidParameterException("min < 1");
		}

		if (min > names.length) {
			throw new InvalidParameterException("min > argcount");
		}

		// Called so that cachedPackageName is filled before it is read below.
		getResourcePackageName(context);
		Resources resources = context.getResources();

		String packageName = cachedPackageName;

		StringBuilder builder = new StringBuilder();

		// Parts are joined with '_': ("name_point", "timetable", "Entity") gives
		// "name_point_timetable_Entity".
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				builder.append('_');
			}
			// '-' cannot be part of a resource identifier, so hyphens are removed.
			final String replaced = names[i].toString().replace("-", "");
			builder.append(replaced);
		}

		final int len = builder.length();
		int plen = len;

		// Tries the full name first, then drops the last part each round until min parts remain.
		// With min 2, "a_b_c" is tried before "a_b".
		for (int i = names.length; i >= min; i--) {
			final int id = resources.getIdentifier(builder.substring(0, plen), type, packageName);
			if (id != 0) {
				return id;
			}
			// Subtracts the hyphen-free length of the dropped part plus its separator, so plen
			// stays aligned with the builder.
			plen -= names[i - 1].toString().replace("-", "").length() + 1;
		}

		// No candidate name matched.
		return 0;
	}

	/**
	 * @return the app's locale string
	 */
	public static CharSequence getLocaleString(Context context) {
		
		// The locale may be given as an indirect string reference, which is looked up once more
		
		String string = "fahrinfo_locale";
		
		if ( string.startsWith("@string/") ) {
			string = string.substring( "@string/".length() );
		}
		
		final int id = context.getResources().getIdentifier(string, "string", getResourcePackageName(context));
		
		if (id != 0) {
			return context.getResources().getText(id);
		} else {
			// Without such a resource, the resource name itself is returned.
			return "fahrinfo_locale";
		}
	}
}
