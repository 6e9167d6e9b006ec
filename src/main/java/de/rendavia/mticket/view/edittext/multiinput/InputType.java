/*
 * Field character classes; fromString matches names case-insensitively and falls back to
 * ALPHANUMERIC on null or unknown names.
 */
package de.rendavia.mticket.view.edittext.multiinput;

public enum InputType {
	LETTERS,
	NUMERIC,
	ALPHANUMERIC;

	public static InputType fromString(String value) {
		try {
			return valueOf(value.toUpperCase());
		} catch (Exception e) {
			return ALPHANUMERIC;
		}
	}
}
