/*
 * Holds the SVG text as its only parameter; copy, equals and hashCode all go by that string, and
 * two null texts compare equal.
 */
package app.storage;

import android.graphics.drawable.Drawable;

final class SvgParams extends LoadParams<Drawable> {

	String xml = null;

	@Override
	public final LoadParams<Drawable> copy() {
		SvgParams copy = new SvgParams();
		copy.xml = this.xml;
		return copy;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof SvgParams) {
			SvgParams sl =
					(SvgParams) o;
			return
					ObjectUtils.equal(
							this.xml,
							sl.xml);
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		int result = 1;
		result = result * 31
				+ (this.xml == null ? 0 : this.xml.hashCode());
		return result;
	}

}
