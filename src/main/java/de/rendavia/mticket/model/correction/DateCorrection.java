/*
 * Adds a corrected date string to the common Correction data and appends it after the inherited
 * fields when parceling.
 */
package de.rendavia.mticket.model.correction;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link Correction} for date value fields.
 */
public class DateCorrection extends Correction
{
	private String corrected_value;

	public static final Parcelable.Creator<DateCorrection> CREATOR;
	static
	{
		CREATOR = new DateCorrectionCreator();
	}

	public DateCorrection()
	{
		super();
	}

	public DateCorrection(Parcel in)
	{
		super();
		// The overridden readFromParcel first reads the inherited fields and then the corrected
		// value, mirroring writeToParcel.
		this.readFromParcel(in);
	}

	/**
	 * @return the corrected date value.
	 */
	public final String getCorrectedValue()
	{
		return this.corrected_value;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Final here, so no subclass can change the read order the Parcel constructor relies on.
	 */
	@Override
	protected final void readFromParcel(Parcel in)
	{
		super.readFromParcel(in);
		this.corrected_value = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(this.corrected_value);
	}

	@Override
	public String toString()
	{
		return "DateCorrection [" +
				super.toString() + ", " +
				"corrected_value=" + this.corrected_value +
				"]";
	}
}
