/*
 * Caps total text length at maxLength by truncating inserted text; 0 means no limit.
 */
package de.rendavia.mticket.view.edittext.multiinput;

import android.text.InputFilter;
import android.text.Spanned;

public final class MaxLengthFilter implements InputFilter {
	private int maxLength;

	public MaxLengthFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Room left once the replaced span is removed: max 5, dest "ABCD", appending "XYZ" gives
		// keep 1, so only "X" goes in.
		int keep = this.maxLength - (dest.length() - (dend - dstart));
		if (this.maxLength == 0 || keep >= end - start) {
			return null;
		}
		if (keep <= 0) {
			return "";
		}
		return source.subSequence(start, start + keep);
	}
}
