/*
 * Walks an array from front to back as a read-only Iterator. It keeps a cursor index that next
 * advances and hasNext checks against the array length.
 */
package app.storage;

import java.util.Iterator;

public final class ArrayIterator<T> implements Iterator<T> {
	private T[] items;
	private int index;

	public ArrayIterator(T[] items) {
		this.items = items;
		this.index = 0;
	}

	@Override
	public final boolean hasNext() {
		return index < items.length;
	}

	@Override
	public final T next() {
		return items[index++];
	}

	@Override
    public final void remove() {
		throw new UnsupportedOperationException(
				"Remove is not allowed on this Iterator");
	}
}
