/*
 * Carries every input of one point-icon render and defines copy, equals and hashCode over them, so
 * two parameter sets that draw the same icon compare equal. Icon names count only when iconRes is
 * 0, matching render, which reads them only then.
 */
package app.storage;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

final class PointIconParams extends LoadParams<Drawable> {
	int size;
	int backgroundRes;
	float scale;
	float offset;
	int gravity;
	Uri uri;
	int iconRes;
	List<String> iconNames;

	@Override
	public final LoadParams<Drawable> copy() {
		PointIconParams copy = new PointIconParams();
		copy.size = this.size;
		copy.backgroundRes = this.backgroundRes;
		copy.scale = this.scale;
		copy.offset = this.offset;
		copy.gravity = this.gravity;
		copy.uri = this.uri;
		copy.iconRes = this.iconRes;
		// The names go into a new list, so later changes to the caller's list don't alter the
		// copy; with a resource id they are dropped.
		if (this.iconRes == 0 && this.iconNames != null) {
			copy.iconNames = new ArrayList<String>(this.iconNames);
		}
		return copy;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof PointIconParams) {
			PointIconParams pil =
					(PointIconParams) o;
			// The float checks are written as not-greater, so values within 0.001 match and a NaN
			// difference also counts as equal.
			return
					this.size == pil.size &&
					this.backgroundRes == pil.backgroundRes &&
					!(Math.abs(this.scale - pil.scale) > 0.001f) &&
					!(Math.abs(this.offset - pil.offset) > 0.001f) &&
					this.gravity == pil.gravity &&
					ObjectUtils.equal(
							this.uri,
							pil.uri) &&
					this.iconRes == pil.iconRes &&
					(this.iconRes != 0 ||
							ObjectUtils.equal(
									this.iconNames,
									pil.iconNames));
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		int result = 1;
		result = result * 31 + this.size;
		result = result * 31 + this.backgroundRes;
		// Scale and offset are compared within a tolerance in equals, so they add nothing here.
		result = result * 31 + this.gravity;
		if (this.uri == null) {
			result = result * 31 + 0;
		} else {
			result = result * 31 + this.uri.hashCode();
		}
		if (this.iconRes != 0) {
			result = result * 31 + this.iconRes;
		} else {
			result = result * 31 + (this.iconNames == null ? 0 : this.iconNames.hashCode());
		}
		return result;
	}

}
