package de.rendavia.mticket.model.correction;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error for one field, addressed by product, request block and field name. It is a global error
 * when no target is set.
 */
public class ValidationError implements Parcelable, FieldReference
{
	private int product_id;
	private String field_request_block;
	private String field_name;
	private String error_message;

	private String error_code;

	public static final Parcelable.Creator<ValidationError> CREATOR = new ValidationErrorCreator();

	public ValidationError()
	{
	}

	/**
	 * Creates a generic {@link ValidationError} object with a specific message.
	 * <br><em>The produced {@link ValidationError} addresses a global validation error, not related to a specific element of the layout.</em>
	 *
	 * @param message the error message.
	 */
	public ValidationError(String message)
	{
		this.error_message = message;
	}

	/**
	 * Creates a {@link ValidationError} object where the field to validate gets identified by the request block and field names.
	 *
	 * @param requestBlock the request_block of the field to be validated.
	 * @param name         the name of the field to be validated.
	 * @param message      a string with the error description.
	 */
	public ValidationError(String requestBlock, String name, String message)
	{
		this.field_request_block = requestBlock;
		this.field_name = name;
		this.error_message = message;
	}

	/**
	 * @return ID of the wanted product.
	 */
	@Override
	public final int getProductId()
	{
		return this.product_id;
	}

	/**
	 * @return the request block that identifies the field to be validated.
	 */
	@Override
	public final String getRequestBlock()
	{
		return this.field_request_block;
	}

	/**
	 * @return the name of the field to be validated.
	 */
	@Override
	public final String getFieldName()
	{
		return this.field_name;
	}

	public final String getErrorMessage()
	{
		return this.error_message;
	}

	public final String getErrorCode()
	{
		return this.error_code;
	}

	/**
	 * Checks if this {@link ValidationError} object lacks a target field.
	 *
	 * @return <code>true</code> if the request block or the field name of the {@link ValidationError} is missing.
	 */
	public final boolean isMissingTarget()
	{
		// A null or empty value in either part counts as missing. A field is addressed only when
		// both the request block and the name are non-empty.
		return (this.field_request_block == null || this.field_request_block.length() == 0 || this.field_name == null || this.field_name.length() == 0);
	}

	/**
	 * @return boolean whether the {@link ValidationError} object has an error message.
	 */
	public final boolean hasErrorMessage()
	{
		// Unlike Correction.hasPrintableMessage, this counts a whitespace-only message as present.
		return this.error_message != null && this.error_message.length() > 0;
	}

	@Override
	public String toString()
	{
		return ValidationError.class.getSimpleName() + "{" +
				"product_id=" + this.product_id + ", " +
				"field_name=" + this.field_name + ", " +
				"field_request_block=" + this.field_request_block + ", " +
				"error_message=" + this.error_message + ", " +
				"error_code=" + this.error_code +
				"}";
	}

	// PARCELABLE
	@SuppressLint("ParcelClassLoader")
    public ValidationError(Parcel in)
	{
		// The read order must match writeToParcel: product_id, request block, name, message, code.
		this.product_id = in.readInt();
		this.field_request_block = in.readString();
		this.field_name = in.readString();
		this.error_message = in.readString();
		this.error_code = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Keep in step with the Parcel constructor, because this order is the parcel format.
		dest.writeInt(this.product_id);
		dest.writeString(this.field_request_block);
		dest.writeString(this.field_name);
		dest.writeString(this.error_message);
		dest.writeString(this.error_code);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	// PARCELABLE END

	// OBJECT
	@Override
	public int hashCode()
	{
		// Combines the same five fields that equals compares, so equal objects share a hash. Null
		// fields contribute 0.
		final int prime = 31;

		int ret = 1;
		ret = prime*ret + ((this.error_code == null) ? 0 : this.error_code.hashCode());
		ret = prime*ret + ((this.error_message == null) ? 0 : this.error_message.hashCode());
		ret = prime*ret + ((this.field_name == null) ? 0 : this.field_name.hashCode());
		ret = prime*ret + ((this.field_request_block == null) ? 0 : this.field_request_block.hashCode());
		ret = prime*ret + this.product_id;
		return ret;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		// Requires an exact class match, so a subclass instance never equals a plain
		// ValidationError.
		if (this.getClass() != obj.getClass()) return false;

		ValidationError other = (ValidationError) obj;
		if (this.error_code == null)
		{
			if (other.error_code != null) return false;
		}
		else if (!this.error_code.equals(other.error_code)) return false;
		if (this.error_message == null)
		{
			if (other.error_message != null) return false;
		}
		else if (!this.error_message.equals(other.error_message)) return false;
		if (this.field_name == null)
		{
			if (other.field_name != null) return false;
		}
		else if (!this.field_name.equals(other.field_name)) return false;
		if (this.field_request_block == null)
		{
			if (other.field_request_block != null) return false;
		}
		else if (!this.field_request_block.equals(other.field_request_block)) return false;
		if (this.product_id != other.product_id) return false;
		return true;
	}
	// OBJECT END
}
