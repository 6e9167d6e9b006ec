/*
 * Wraps the first argument in a one-element list, either read-only or as a modifiable ArrayList.
 */
package app.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListUtils2
{
	/**
	 * Only items[0] is copied, and a call with no arguments throws.
	 */
	public static <T> List<T> singletonList(T... items)
	{
        final int count = 1;
		final ArrayList<T> list = new ArrayList<T>(count);

		for (int i = 0; i < count; i++) {
			list.add(items[i]);
		}

		return Collections.unmodifiableList(list);
	}

	/**
	 * Same as singletonList, but the returned list can be modified.
	 */
	public static <T> ArrayList<T> singletonArrayList(T... items)
	{
		final int count = 1;
		final ArrayList<T> list = new ArrayList<T>(count);

		for (int i = 0; i < count; i++) {
			list.add(items[i]);
		}

		return list;
	}
}
