/*
 * Pairs each zone setting with the JSON property name that ZoneField reads from zone content.
 */
package app.storage;

/**
 * Field Keys Enumeration
 */

public enum FieldKey {

	NUMBER("number"),
	NUMBER_REQUIRED("number_required"),
	LABEL("label"),
	CONTENT_TYPE("content_type"),
 	MIN_LENGTH("min_length"),
	MAX_LENGTH("max_length");

	public String key;

	FieldKey(String key) {
		this.key = key;
	}
}
