/*
 * Carries the text and styling for one TextSpanFactory render; copy duplicates all seven fields,
 * equals compares them exactly (textSize with ==) and hashCode mixes the same fields.
 */
package app.storage;

import android.text.style.ImageSpan;

final class TextSpanParams extends LoadParams<ImageSpan> {
	/**
	 * May be null, as after reset; equals and hashCode both accept that.
	 */
	String text;
	int textAppearance;
	int textColor;
	float textSize;
	int backgroundColor;
	int paddingX;
	int paddingY;

	@Override
	public final LoadParams<ImageSpan> copy() {
		TextSpanParams copy = new TextSpanParams();
		copy.text = this.text;
		copy.backgroundColor = this.backgroundColor;
		copy.textAppearance = this.textAppearance;
		copy.textSize = this.textSize;
		copy.textColor = this.textColor;
		copy.paddingX = this.paddingX;
		copy.paddingY = this.paddingY;
		return copy;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof TextSpanParams) {
			TextSpanParams sl =
					(TextSpanParams) o;
			return
					ObjectUtils.equal(
							this.text,
							sl.text) &&
					this.backgroundColor == sl.backgroundColor &&
					this.textAppearance == sl.textAppearance &&
					this.textSize == sl.textSize &&
					this.textColor == sl.textColor &&
					this.paddingX == sl.paddingX &&
					this.paddingY == sl.paddingY;
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		int result = 1;
		result = result * 31 + (this.text == null ? 0 : this.text.hashCode());
		result = result * 31 + this.backgroundColor;
		result = result * 31 + this.textAppearance;
		// The float size enters the hash by its bit pattern via floatToIntBits.
		result = result * 31 + Float.floatToIntBits(this.textSize);
		result = result * 31 + this.textColor;
		result = result * 31 + this.paddingX;
		result = result * 31 + this.paddingY;
		return result;
	}

}
