package de.rendavia.mticket.model.correction;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Data container for requested field corrections.
 */
public abstract class Correction implements Parcelable, FieldReference
{
	private String type;
	private int product_id;
	private String field_name;
	private String field_request_block;
	private String message;

	/**
	 * @return ID of the wanted product.
	 */
	@Override
	public final int getProductId()
	{
		return this.product_id;
	}

	/**
	 * @return the request block that identifies the field to be corrected.
	 */
	@Override
	public final String getRequestBlock()
	{
		return this.field_request_block;
	}

	/**
	 * @return the name of the field to be corrected.
	 */
	@Override
	public final String getFieldName()
	{
		return this.field_name;
	}

	/**
	 * @return true if a printable message has been defined.
	 */
	public final boolean hasPrintableMessage()
	{
		// The null check comes first. An empty or whitespace-only message counts as not printable,
		// because isGraphic needs at least one printable character.
		return this.message != null && TextUtils.isGraphic(this.message);
	}

	/**
	 * @return a message suggesting a correction for the targeted field.
	 */
	public final String getMessage()
	{
		return this.message;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them: type, product_id, field_name,
	 * field_request_block, message. Subclasses call this first and then read their own trailing
	 * value.
	 */
	protected void readFromParcel(Parcel in)
	{
		this.type = in.readString();
		this.product_id = in.readInt();
		this.field_name = in.readString();
		this.field_request_block = in.readString();
		this.message = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order here is the parcel format and must match readFromParcel. Subclasses append
		// their own value after these five.
		dest.writeString(this.type);
		dest.writeInt(this.product_id);
		dest.writeString(this.field_name);
		dest.writeString(this.field_request_block);
		dest.writeString(this.message);
	}

	@Override
	public String toString()
	{
		return "type=" + this.type + ", " +
				"product_id=" + this.product_id + ", " +
				"field_name=" + this.field_name + ", " +
				"field_request_block=" + this.field_request_block + ", " +
				"message=" + this.message;
	}
}
