/*
 * A MergeCursor whose requery always returns false without calling the superclass, so the merged
 * results are not run again.
 */
package app.storage;

import android.database.Cursor;
import android.database.MergeCursor;

final class CombinedCursor extends MergeCursor {
	CombinedCursor(Cursor[] cursors) {
		super(cursors);
	}

	@Override
	public final boolean requery() {
		return false;
	}
}
