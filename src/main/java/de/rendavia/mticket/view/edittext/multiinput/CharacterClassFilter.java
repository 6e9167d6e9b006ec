/*
 * Accepts an insertion only if every new character fits the class: letters for LETTERS, digits for
 * NUMERIC, anything for ALPHANUMERIC. Returning null keeps the source text.
 */
package de.rendavia.mticket.view.edittext.multiinput;

import android.text.InputFilter;
import android.text.Spanned;

public final class CharacterClassFilter implements InputFilter {
	private InputType type;

	public CharacterClassFilter(InputType type) {
		this.type = type;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		switch (this.type) {
			case LETTERS:
				for (int i = start; i < end; i++) {
					if (!Character.isLetter(source.charAt(i))) {
						// One bad character drops the whole insertion: pasting "12a" into a
						// NUMERIC field inserts nothing.
						return "";
					}
				}
				break;
			case NUMERIC:
				for (int i = start; i < end; i++) {
					if (!Character.isDigit(source.charAt(i))) {
						return "";
					}
				}
				break;
		}
		return null;
	}
}
