package de.rendavia.mticket.model.correction;

/**
 * Interface that identifies the referenced field.
 */
public interface FieldReference
{
	/**
	 * Together with the request block and field name, this addresses the field a correction or
	 * error targets.
	 */
	int getProductId();

	String getRequestBlock();

	String getFieldName();
}
